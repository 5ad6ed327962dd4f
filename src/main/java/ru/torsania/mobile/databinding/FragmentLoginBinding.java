/*
 * Gives the login screen typed access to the nine views of fragment_login, so the fragment reads
 * credentials, choices and buttons as fields. inflate creates the layout and passes its root to
 * bind. bind looks up the views one by one in alphabetical field order and throws an exception
 * naming the first missing id. Every field is final and is set once by the private constructor.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

/**
 * Typed views for fragment_login: credentials, country spinner, the two agreement check boxes
 * with their link texts, the login button and the support link.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each check box has a separate text view beside it, so the box and its text are two fields and
   * two lookups.
   */
  @NonNull
  public final CheckBox checkboxLicenseAgreement;

  @NonNull
  public final TextView checkboxLicenseAgreementText;

  @NonNull
  public final CheckBox checkboxPersonalAgreement;

  @NonNull
  public final TextView checkboxPersonalAgreementText;

  /**
   * This is a plain Spinner; the binding finds it but sets no adapter or selection.
   */
  @NonNull
  public final Spinner fragmentLoginDataLocation;

  @NonNull
  public final MaterialButton navigationPatientScreenLoginPatientButton;

  /**
   * password is looked up before txt_contact_support and username, so its absence is reported
   * ahead of theirs.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final TextView txtContactSupport;

  @NonNull
  public final EditText username;

  /**
   * The constructor is private and takes the nine views in the order bind finds them; only bind
   * calls it.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxLicenseAgreement, @NonNull TextView checkboxLicenseAgreementText,
      @NonNull CheckBox checkboxPersonalAgreement, @NonNull TextView checkboxPersonalAgreementText,
      @NonNull Spinner fragmentLoginDataLocation,
      @NonNull MaterialButton navigationPatientScreenLoginPatientButton, @NonNull EditText password,
      @NonNull TextView txtContactSupport, @NonNull EditText username) {
    this.rootView = rootView;
    this.checkboxLicenseAgreement = checkboxLicenseAgreement;
    this.checkboxLicenseAgreementText = checkboxLicenseAgreementText;
    this.checkboxPersonalAgreement = checkboxPersonalAgreement;
    this.checkboxPersonalAgreementText = checkboxPersonalAgreementText;
    this.fragmentLoginDataLocation = fragmentLoginDataLocation;
    this.navigationPatientScreenLoginPatientButton = navigationPatientScreenLoginPatientButton;
    this.password = password;
    this.txtContactSupport = txtContactSupport;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Nine lookups run in the order below. If several views are absent, the message names the
    // earliest one, so checkbox_license_agreement is reported before username.
    missingId: {
      id = R.id.checkbox_license_agreement;
      CheckBox checkboxLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.checkbox_license_agreement_text;
      TextView checkboxLicenseAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLicenseAgreementText == null) {
        break missingId;
      }

      id = R.id.checkbox_personal_agreement;
      CheckBox checkboxPersonalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPersonalAgreement == null) {
        break missingId;
      }

      id = R.id.checkbox_personal_agreement_text;
      TextView checkboxPersonalAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPersonalAgreementText == null) {
        break missingId;
      }

      id = R.id.fragment_login_data_location;
      // The lookup casts to Spinner, so a view of another class under this id throws a
      // ClassCastException.
      Spinner fragmentLoginDataLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginDataLocation == null) {
        break missingId;
      }

      // This is checked sixth, so a missing button here means the check boxes, their texts and the
      // spinner were all found.
      id = R.id.navigation_patient_screen_login_patient_button;
      MaterialButton navigationPatientScreenLoginPatientButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationPatientScreenLoginPatientButton == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.txt_contact_support;
      TextView txtContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtContactSupport == null) {
        break missingId;
      }

      // This is checked last, so reaching the return means all nine views exist.
      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root of fragment_login must be a ConstraintLayout.
      return new FragmentLoginBinding((ConstraintLayout) rootView, checkboxLicenseAgreement,
          checkboxLicenseAgreementText, checkboxPersonalAgreement, checkboxPersonalAgreementText,
          fragmentLoginDataLocation, navigationPatientScreenLoginPatientButton, password,
          txtContactSupport, username);
    }
    // Builds the name for the message, for example ru.torsania.mobile:id/password if the password
    // field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
