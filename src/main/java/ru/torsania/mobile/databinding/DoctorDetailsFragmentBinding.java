/*
 * Binds the doctor details layout to typed, final references to its seven child views plus its
 * root ConstraintLayout. Both inflate overloads inflate the layout and hand the result to bind.
 * bind looks up each child by id in a fixed order and either builds the binding through the
 * private constructor or throws when one is absent. Callers read the public fields after
 * construction, and none are ever reassigned.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class DoctorDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addPatientSkip;

  @NonNull
  public final MaterialButton buttonChatWithDoctor;

  @NonNull
  public final TextView doctorInfo;

  @NonNull
  public final TextView doctorNameTextView;

  @NonNull
  public final ImageView ivDoctorDetailsImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title2;

  /**
   * Private so that every instance comes from bind, which has already checked that each view is
   * non-null.
   */
  private DoctorDetailsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addPatientSkip, @NonNull MaterialButton buttonChatWithDoctor,
      @NonNull TextView doctorInfo, @NonNull TextView doctorNameTextView,
      @NonNull ImageView ivDoctorDetailsImage, @NonNull TextView title,
      @NonNull TextView title2) {
    this.rootView = rootView;
    this.addPatientSkip = addPatientSkip;
    this.buttonChatWithDoctor = buttonChatWithDoctor;
    this.doctorInfo = doctorInfo;
    this.doctorNameTextView = doctorNameTextView;
    this.ivDoctorDetailsImage = ivDoctorDetailsImage;
    this.title = title;
    this.title2 = title2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the parent only supplies layout params; attaching
    // is done below with addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.doctor_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorDetailsFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // The block ends in a return, so control leaves it only through a break, with id still holding
    // the first absent view's id. For example, if add_patient_skip is found but
    // button_chat_with_doctor is missing, id is R.id.button_chat_with_doctor when the break runs.
    missingId: {
      id = R.id.add_patient_skip;
      MaterialButton addPatientSkip = ViewBindings.findChildViewById(rootView, id);
      if (addPatientSkip == null) {
        break missingId;
      }

      id = R.id.button_chat_with_doctor;
      MaterialButton buttonChatWithDoctor = ViewBindings.findChildViewById(rootView, id);
      if (buttonChatWithDoctor == null) {
        break missingId;
      }

      id = R.id.doctor_info;
      TextView doctorInfo = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfo == null) {
        break missingId;
      }

      id = R.id.doctor_name_text_view;
      TextView doctorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (doctorNameTextView == null) {
        break missingId;
      }

      id = R.id.iv_doctor_details_image;
      ImageView ivDoctorDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDoctorDetailsImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a ConstraintLayout.
      return new DoctorDetailsFragmentBinding((ConstraintLayout) rootView, addPatientSkip,
          buttonChatWithDoctor, doctorInfo, doctorNameTextView, ivDoctorDetailsImage, title,
          title2);
    }
    // getResourceName turns the numeric id into its full resource name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
