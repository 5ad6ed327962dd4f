/*
 * Holds typed references to the thirteen child views of the add-patient layout together with its
 * root ConstraintLayout, so callers can reach inputs, buttons and containers without their own id
 * lookups. Either inflate overload inflates the layout and passes the root to bind. bind resolves
 * every view in the order the fields are declared and constructs the binding only when all
 * thirteen are present; otherwise it throws, naming the first id it could not find. The fields are
 * final and set once in the private constructor.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.torsania.mobile.R;

public final class FragmentAddPatientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText addPatientBirthdateInput;

  @NonNull
  public final TextInputLayout addPatientBirthdateLayout;

  @NonNull
  public final MaterialButton addPatientButtonNext;

  /**
   * Only the layout wrapper is bound for the first name; this binding holds no input field
   * reference for it.
   */
  @NonNull
  public final TextInputLayout addPatientFirstNameLayout;

  @NonNull
  public final TextInputEditText addPatientIdentityInput;

  @NonNull
  public final TextInputLayout addPatientIdentityLayout;

  @NonNull
  public final MaterialButton addPatientNext;

  @NonNull
  public final MaterialButton addPatientSkip;

  @NonNull
  public final TextView addPatientTitleMainTextView;

  /**
   * A FrameLayout with id frame; the chat binding uses the same id name in its own layout.
   */
  @NonNull
  public final FrameLayout frame;

  /**
   * A ConstraintLayout found under the root, separate from rootView itself.
   */
  @NonNull
  public final ConstraintLayout layoutPatientWasCreated;

  /**
   * Gender is exposed only as a TextInputLayout, with no separate edit-text field in this binding.
   */
  @NonNull
  public final TextInputLayout patientGenderLayout;

  @NonNull
  public final TextView text;

  private FragmentAddPatientBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText addPatientBirthdateInput,
      @NonNull TextInputLayout addPatientBirthdateLayout,
      @NonNull MaterialButton addPatientButtonNext,
      @NonNull TextInputLayout addPatientFirstNameLayout,
      @NonNull TextInputEditText addPatientIdentityInput,
      @NonNull TextInputLayout addPatientIdentityLayout, @NonNull MaterialButton addPatientNext,
      @NonNull MaterialButton addPatientSkip, @NonNull TextView addPatientTitleMainTextView,
      @NonNull FrameLayout frame, @NonNull ConstraintLayout layoutPatientWasCreated,
      @NonNull TextInputLayout patientGenderLayout, @NonNull TextView text) {
    this.rootView = rootView;
    this.addPatientBirthdateInput = addPatientBirthdateInput;
    this.addPatientBirthdateLayout = addPatientBirthdateLayout;
    this.addPatientButtonNext = addPatientButtonNext;
    this.addPatientFirstNameLayout = addPatientFirstNameLayout;
    this.addPatientIdentityInput = addPatientIdentityInput;
    this.addPatientIdentityLayout = addPatientIdentityLayout;
    this.addPatientNext = addPatientNext;
    this.addPatientSkip = addPatientSkip;
    this.addPatientTitleMainTextView = addPatientTitleMainTextView;
    this.frame = frame;
    this.layoutPatientWasCreated = layoutPatientWasCreated;
    this.patientGenderLayout = patientGenderLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same object that bind received, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentAddPatientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below keeps the parent's layout params on root; calling
    // with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path through inflate ends in bind, so a layout missing any expected view fails here
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static FragmentAddPatientBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // With thirteen lookups, a layout lacking only text passes twelve checks and breaks at the
    // last one, leaving id equal to R.id.text for the message.
    missingId: {
      id = R.id.add_patient_birthdate_input;
      TextInputEditText addPatientBirthdateInput = ViewBindings.findChildViewById(rootView, id);
      if (addPatientBirthdateInput == null) {
        break missingId;
      }

      id = R.id.add_patient_birthdate_layout;
      TextInputLayout addPatientBirthdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPatientBirthdateLayout == null) {
        break missingId;
      }

      id = R.id.add_patient_button_next;
      MaterialButton addPatientButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (addPatientButtonNext == null) {
        break missingId;
      }

      id = R.id.add_patient_first_name_layout;
      TextInputLayout addPatientFirstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPatientFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.add_patient_identity_input;
      TextInputEditText addPatientIdentityInput = ViewBindings.findChildViewById(rootView, id);
      if (addPatientIdentityInput == null) {
        break missingId;
      }

      id = R.id.add_patient_identity_layout;
      TextInputLayout addPatientIdentityLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPatientIdentityLayout == null) {
        break missingId;
      }

      id = R.id.add_patient_next;
      MaterialButton addPatientNext = ViewBindings.findChildViewById(rootView, id);
      if (addPatientNext == null) {
        break missingId;
      }

      id = R.id.add_patient_skip;
      MaterialButton addPatientSkip = ViewBindings.findChildViewById(rootView, id);
      if (addPatientSkip == null) {
        break missingId;
      }

      id = R.id.add_patient_title_main_text_view;
      TextView addPatientTitleMainTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPatientTitleMainTextView == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.layout_patient_was_created;
      ConstraintLayout layoutPatientWasCreated = ViewBindings.findChildViewById(rootView, id);
      if (layoutPatientWasCreated == null) {
        break missingId;
      }

      id = R.id.patient_gender_layout;
      TextInputLayout patientGenderLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientGenderLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentAddPatientBinding((ConstraintLayout) rootView, addPatientBirthdateInput,
          addPatientBirthdateLayout, addPatientButtonNext, addPatientFirstNameLayout,
          addPatientIdentityInput, addPatientIdentityLayout, addPatientNext, addPatientSkip,
          addPatientTitleMainTextView, frame, layoutPatientWasCreated, patientGenderLayout, text);
    }
    // id holds the value set just before the failing lookup, and getResourceName maps it to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
