/*
 * Gives typed access to the item_exam_review_subitem layout: a CardView root with a CheckBox, an
 * ImageView and a TextView. Either inflate builds the tree and hands it to bind, or bind is
 * applied to an existing tree. In both cases the three children must be present, or bind throws.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemExamReviewSubitemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox itemExamPointReviewCheckbox;

  @NonNull
  public final ImageView itemExamPointReviewImageView;

  @NonNull
  public final TextView txtPlay;

  /**
   * Private, so every instance has passed the checks in bind.
   */
  private ItemExamReviewSubitemBinding(@NonNull CardView rootView,
      @NonNull CheckBox itemExamPointReviewCheckbox,
      @NonNull ImageView itemExamPointReviewImageView, @NonNull TextView txtPlay) {
    this.rootView = rootView;
    this.itemExamPointReviewCheckbox = itemExamPointReviewCheckbox;
    this.itemExamPointReviewImageView = itemExamPointReviewImageView;
    this.txtPlay = txtPlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamReviewSubitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamReviewSubitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time keeps the attach step under the caller's flag; parent must be
    // non-null when that flag is true.
    View root = inflater.inflate(R.layout.item_exam_review_subitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamReviewSubitemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run checkbox, then image, then txt_play. The first null breaks out with id still set
    // to that view's id.
    missingId: {
      id = R.id.item_exam_point_review_checkbox;
      CheckBox itemExamPointReviewCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemExamPointReviewCheckbox == null) {
        break missingId;
      }

      id = R.id.item_exam_point_review_image_view;
      ImageView itemExamPointReviewImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemExamPointReviewImageView == null) {
        break missingId;
      }

      id = R.id.txt_play;
      TextView txtPlay = ViewBindings.findChildViewById(rootView, id);
      if (txtPlay == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new ItemExamReviewSubitemBinding((CardView) rootView, itemExamPointReviewCheckbox,
          itemExamPointReviewImageView, txtPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
