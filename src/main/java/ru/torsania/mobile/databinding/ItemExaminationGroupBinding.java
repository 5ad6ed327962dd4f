/*
 * Holds typed references to the item_examination_group layout's root ConstraintLayout, its image
 * view and its title text. Both inflate overloads end in bind, and a caller that already has the
 * view can call bind directly. bind looks up each required child once and throws if any is absent,
 * so a returned instance always has every field set.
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

import ru.torsania.mobile.R;

public final class ItemExaminationGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemExaminationImageView;

  @NonNull
  public final ConstraintLayout itemInspectionParent;

  @NonNull
  public final TextView txtTitle;

  private ItemExaminationGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemExaminationImageView, @NonNull ConstraintLayout itemInspectionParent,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.itemExaminationImageView = itemExaminationImageView;
    this.itemInspectionParent = itemInspectionParent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to read layout parameters and does not attach the view;
    // attaching happens just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_examination_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.item_examination_image_view;
      ImageView itemExaminationImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationImageView == null) {
        break missingId;
      }

      // No lookup is made here: itemInspectionParent is the root view itself, so this field and
      // getRoot return the same object. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout itemInspectionParent = (ConstraintLayout) rootView;

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemExaminationGroupBinding((ConstraintLayout) rootView, itemExaminationImageView,
          itemInspectionParent, txtTitle);
    }
    // id still holds the lookup that failed. For example, if only txtTitle is missing, the image
    // view was already found and the message names the txtTitle id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
