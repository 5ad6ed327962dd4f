/*
 * Gives typed access to the views of the item_inspection layout. bind checks that five child views
 * exist by ID and treats the root itself as the parent layout. If any check fails, it throws with
 * the missing resource's name. The inflate overloads create the layout and then hand the root to
 * bind. Callers read the title, description and image views from the public fields.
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

public final class ItemInspectionBinding implements ViewBinding {
  /**
   * Holds the same object as itemInspectionParent, because bind passes the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemInspectionLayout;

  /**
   * Not looked up by ID. It is the root view itself, so it can never be the cause of the
   * missing-view exception.
   */
  @NonNull
  public final ConstraintLayout itemInspectionParent;

  @NonNull
  public final TextView itemInspectionShowDescriptionTextView;

  @NonNull
  public final ImageView itemInspectionShowDetailsImageView;

  @NonNull
  public final TextView itemInspectionShowTitleATextView;

  @NonNull
  public final TextView itemInspectionShowTitleTextView;

  @NonNull
  public final ImageView itemInspectionStatusImageView;

  /**
   * Only bind calls this constructor, passing the root twice: once as rootView and once as
   * itemInspectionParent.
   */
  private ItemInspectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemInspectionLayout, @NonNull ConstraintLayout itemInspectionParent,
      @NonNull TextView itemInspectionShowDescriptionTextView,
      @NonNull ImageView itemInspectionShowDetailsImageView,
      @NonNull TextView itemInspectionShowTitleATextView,
      @NonNull TextView itemInspectionShowTitleTextView,
      @NonNull ImageView itemInspectionStatusImageView) {
    this.rootView = rootView;
    this.itemInspectionLayout = itemInspectionLayout;
    this.itemInspectionParent = itemInspectionParent;
    this.itemInspectionShowDescriptionTextView = itemInspectionShowDescriptionTextView;
    this.itemInspectionShowDetailsImageView = itemInspectionShowDetailsImageView;
    this.itemInspectionShowTitleATextView = itemInspectionShowTitleATextView;
    this.itemInspectionShowTitleTextView = itemInspectionShowTitleTextView;
    this.itemInspectionStatusImageView = itemInspectionStatusImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and is left unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Passing false keeps the return value as the inflated
    // root, which bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.item_inspection, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks its views in declaration order, and the first one missing stops the search. The root
   * must be a ConstraintLayout, because it is cast twice below.
   */
  @NonNull
  public static ItemInspectionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.item_inspection_layout;
      ConstraintLayout itemInspectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionLayout == null) {
        break missingId;
      }

      // This is a plain cast with no null check. A root of another type throws ClassCastException
      // here, before the remaining lookups run.
      ConstraintLayout itemInspectionParent = (ConstraintLayout) rootView;

      id = R.id.item_inspection_show_description_text_view;
      TextView itemInspectionShowDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionShowDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.item_inspection_show_details_image_view;
      ImageView itemInspectionShowDetailsImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionShowDetailsImageView == null) {
        break missingId;
      }

      id = R.id.item_inspection_show_title_a_text_view;
      TextView itemInspectionShowTitleATextView = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionShowTitleATextView == null) {
        break missingId;
      }

      id = R.id.item_inspection_show_title_text_view;
      TextView itemInspectionShowTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionShowTitleTextView == null) {
        break missingId;
      }

      id = R.id.item_inspection_status_image_view;
      ImageView itemInspectionStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemInspectionStatusImageView == null) {
        break missingId;
      }

      return new ItemInspectionBinding((ConstraintLayout) rootView, itemInspectionLayout,
          itemInspectionParent, itemInspectionShowDescriptionTextView,
          itemInspectionShowDetailsImageView, itemInspectionShowTitleATextView,
          itemInspectionShowTitleTextView, itemInspectionStatusImageView);
    }
    // At this point id holds the last ID assigned, which is the lookup that returned null.
    // Resolving its name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
