/*
 * Holds the item_diagnosis layout's ConstraintLayout root and its four TextViews. inflate builds
 * the tree from the layout resource and passes it to bind, and bind may also be called on a tree
 * built elsewhere. bind looks up each TextView by id and returns a holder only when all four
 * exist; otherwise it throws, naming the missing id.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemDiagnosisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemDiagnosisTitleDescriptionTextView;

  @NonNull
  public final TextView itemDiagnosisTitleTextView;

  @NonNull
  public final TextView itemDiagnosisTreatmentDescriptionTextView;

  @NonNull
  public final TextView itemDiagnosisTreatmentTitleTextView;

  /**
   * Reachable only through bind, which has verified each view first.
   */
  private ItemDiagnosisBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemDiagnosisTitleDescriptionTextView,
      @NonNull TextView itemDiagnosisTitleTextView,
      @NonNull TextView itemDiagnosisTreatmentDescriptionTextView,
      @NonNull TextView itemDiagnosisTreatmentTitleTextView) {
    this.rootView = rootView;
    this.itemDiagnosisTitleDescriptionTextView = itemDiagnosisTitleDescriptionTextView;
    this.itemDiagnosisTitleTextView = itemDiagnosisTitleTextView;
    this.itemDiagnosisTreatmentDescriptionTextView = itemDiagnosisTreatmentDescriptionTextView;
    this.itemDiagnosisTreatmentTitleTextView = itemDiagnosisTreatmentTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiagnosisBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiagnosisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the root while still using parent for layout
    // params. The explicit addView afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_diagnosis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiagnosisBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id at the failing entry. A layout
    // lacking both description views reports only item_diagnosis_title_description_text_view, the
    // first one checked.
    missingId: {
      id = R.id.item_diagnosis_title_description_text_view;
      TextView itemDiagnosisTitleDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemDiagnosisTitleDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.item_diagnosis_title_text_view;
      TextView itemDiagnosisTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemDiagnosisTitleTextView == null) {
        break missingId;
      }

      id = R.id.item_diagnosis_treatment_description_text_view;
      TextView itemDiagnosisTreatmentDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemDiagnosisTreatmentDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.item_diagnosis_treatment_title_text_view;
      TextView itemDiagnosisTreatmentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemDiagnosisTreatmentTitleTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemDiagnosisBinding((ConstraintLayout) rootView,
          itemDiagnosisTitleDescriptionTextView, itemDiagnosisTitleTextView,
          itemDiagnosisTreatmentDescriptionTextView, itemDiagnosisTreatmentTitleTextView);
    }
    // This exception is thrown when the layout does not contain a view these fields need, not for
    // a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
