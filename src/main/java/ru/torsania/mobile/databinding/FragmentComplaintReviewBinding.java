/*
 * Gives the complaint review screen typed access to its views in fragment_complaint_review.
 * inflate creates the layout and passes its root to bind. bind looks up the five required views in
 * order, wraps the included contact card in its own binding, and throws an exception naming the
 * first id it cannot find.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

/**
 * Typed views for fragment_complaint_review: the chosen complaints, the comment field, the
 * buttons and the included doctor contact card as its own binding.
 */
public final class FragmentComplaintReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final EditText climesReviewEditText;

  @NonNull
  public final TextView climesReviewTextView;

  /**
   * This field is a binding, not a View, so the card's inner views are reached as fields of
   * doctorLayoutId.
   */
  @NonNull
  public final LayoutDoctorContactBinding doctorLayoutId;

  /**
   * The constructor is private, so only bind creates an instance, and only after every view has
   * been found.
   */
  private FragmentComplaintReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton btnNext,
      @NonNull EditText climesReviewEditText, @NonNull TextView climesReviewTextView,
      @NonNull LayoutDoctorContactBinding doctorLayoutId) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnNext = btnNext;
    this.climesReviewEditText = climesReviewEditText;
    this.climesReviewTextView = climesReviewTextView;
    this.doctorLayoutId = doctorLayoutId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplaintReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored, because no parent exists to build
    // LayoutParams from them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplaintReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_complaint_review, parent, false);
    // parent must be non-null when attachToParent is true; a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplaintReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks run in field order, starting with back_button, so one missing view stops the
    // remaining lookups.
    missingId: {
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.climes_review_edit_text;
      EditText climesReviewEditText = ViewBindings.findChildViewById(rootView, id);
      if (climesReviewEditText == null) {
        break missingId;
      }

      id = R.id.climes_review_text_view;
      TextView climesReviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (climesReviewTextView == null) {
        break missingId;
      }

      id = R.id.doctor_layout_id;
      // This is typed as a plain View because only the included layout's root is needed here.
      View doctorLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (doctorLayoutId == null) {
        break missingId;
      }
      // The included layout is bound on its own root and checks its own views.
      LayoutDoctorContactBinding binding_doctorLayoutId = LayoutDoctorContactBinding.bind(doctorLayoutId);

      // The root of fragment_complaint_review must be a ConstraintLayout.
      return new FragmentComplaintReviewBinding((ConstraintLayout) rootView, backButton, btnNext,
          climesReviewEditText, climesReviewTextView, binding_doctorLayoutId);
    }
    // This line is reached only through a break, with id holding the view that failed, for example
    // ru.torsania.mobile:id/btn_next.
    String missingId = rootView.getResources().getResourceName(id);
    // Apart from returning a complete binding, this throw is bind's only exit, so the caller never
    // gets a partial result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
