/*
 * Wraps the item_add_patient_details layout, which has no children bound by id, keeping only its
 * ConstraintLayout root for getRoot().
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.torsania.mobile.R;

public final class ItemAddPatientDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemAddPatientDetailsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPatientDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPatientDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's own root; addView then attaches it,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_add_patient_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPatientDetailsBinding bind(@NonNull View rootView) {
    // The annotation is not checked at runtime, so null is rejected here with the parameter name
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ConstraintLayout fails this cast with ClassCastException.
    return new ItemAddPatientDetailsBinding((ConstraintLayout) rootView);
  }
}
