/*
 * Gives typed access to the views of the fragment_examination_settings layout: a button, two text
 * inputs with their wrapping layouts, a switch and an included toolbar. inflate inflates the
 * layout and defers to bind. bind looks up seven views by ID in a fixed order, wraps the toolbar
 * in its own LayoutToolbarBinding, and builds the holder only when all are found. The first
 * missing ID is reported in a NullPointerException.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.torsania.mobile.R;

public final class FragmentExaminationSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextInputEditText edtPauseDuration;

  @NonNull
  public final TextInputEditText edtRecordDuration;

  @NonNull
  public final TextInputLayout inputLayoutPauseDuration;

  @NonNull
  public final TextInputLayout inputLayoutRecordDuration;

  @NonNull
  public final SwitchCompat switchAutoRecord;

  /**
   * Holds the nested binding built from the view under R.id.toolbar, not that view itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentExaminationSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull TextInputEditText edtPauseDuration,
      @NonNull TextInputEditText edtRecordDuration,
      @NonNull TextInputLayout inputLayoutPauseDuration,
      @NonNull TextInputLayout inputLayoutRecordDuration,
      @NonNull SwitchCompat switchAutoRecord, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.edtPauseDuration = edtPauseDuration;
    this.edtRecordDuration = edtRecordDuration;
    this.inputLayoutPauseDuration = inputLayoutPauseDuration;
    this.inputLayoutRecordDuration = inputLayoutRecordDuration;
    this.switchAutoRecord = switchAutoRecord;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExaminationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and has no layout parameters derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root, which bind needs.
    // Attaching, if asked for, is done separately below.
    View root = inflater.inflate(R.layout.fragment_examination_settings, parent, false);
    // parent is dereferenced on this path, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Each edit field is looked up separately from its TextInputLayout, so both the field and
      // its layout must be present for bind to succeed.
      id = R.id.edtPauseDuration;
      TextInputEditText edtPauseDuration = ViewBindings.findChildViewById(rootView, id);
      if (edtPauseDuration == null) {
        break missingId;
      }

      id = R.id.edtRecordDuration;
      TextInputEditText edtRecordDuration = ViewBindings.findChildViewById(rootView, id);
      if (edtRecordDuration == null) {
        break missingId;
      }

      id = R.id.inputLayoutPauseDuration;
      TextInputLayout inputLayoutPauseDuration = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPauseDuration == null) {
        break missingId;
      }

      id = R.id.inputLayoutRecordDuration;
      TextInputLayout inputLayoutRecordDuration = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutRecordDuration == null) {
        break missingId;
      }

      id = R.id.switchAutoRecord;
      SwitchCompat switchAutoRecord = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoRecord == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only its binding is kept. A null here reports
      // R.id.toolbar before LayoutToolbarBinding.bind is ever called.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This call sits inside the labelled block, so anything LayoutToolbarBinding.bind throws
      // propagates as its own exception and does not go through the missing-ID message below.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentExaminationSettingsBinding((ConstraintLayout) rootView, btnNext,
          edtPauseDuration, edtRecordDuration, inputLayoutPauseDuration, inputLayoutRecordDuration,
          switchAutoRecord, binding_toolbar);
    }
    // Reached only through a break, with id set to the first view that was not found. For
    // instance, a missing switchAutoRecord means the five earlier lookups succeeded and the
    // toolbar was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
