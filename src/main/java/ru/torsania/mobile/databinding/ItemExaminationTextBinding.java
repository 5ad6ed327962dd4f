/*
 * Holds the item_examination_text layout's root ConstraintLayout, its TextInputEditText and a
 * TextInputLayout. inflate creates and optionally attaches the tree, then bind locates the edit
 * text first and the input layout second. bind throws with the resource name of the first view not
 * found, so a returned binding always carries both views.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.torsania.mobile.R;

public final class ItemExaminationTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etItemExaminationText;

  @NonNull
  public final TextInputLayout tilItemExaminationText;

  private ItemExaminationTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etItemExaminationText,
      @NonNull TextInputLayout tilItemExaminationText) {
    this.rootView = rootView;
    this.etItemExaminationText = etItemExaminationText;
    this.tilItemExaminationText = tilItemExaminationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_examination_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The edit text is sought first, so when both views are absent the message names
      // et_item_examination_text.
      id = R.id.et_item_examination_text;
      TextInputEditText etItemExaminationText = ViewBindings.findChildViewById(rootView, id);
      if (etItemExaminationText == null) {
        break missingId;
      }

      id = R.id.til_item_examination_text;
      // The lookup finds the view at any depth under rootView, but the root itself is not checked.
      TextInputLayout tilItemExaminationText = ViewBindings.findChildViewById(rootView, id);
      if (tilItemExaminationText == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException rather than a missing-view error.
      return new ItemExaminationTextBinding((ConstraintLayout) rootView, etItemExaminationText,
          tilItemExaminationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
