/*
 * Holds typed references to the views of the item_examination_image layout: two buttons, an image
 * view and two text views under a ConstraintLayout root. inflate builds the view tree and passes
 * it to bind. bind finds the five children in a fixed order and stops at the first one missing,
 * throwing with that view's resource name. Every field is final and set only by the private
 * constructor, which is called only from bind after all lookups succeed, so a binding never holds
 * a null view.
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

public final class ItemExaminationImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton itemExaminationImageNext;

  @NonNull
  public final MaterialButton itemExaminationImageTakeImage;

  @NonNull
  public final ImageView itemExaminationImageView;

  @NonNull
  public final TextView itemExaminationTitleTextView;

  @NonNull
  public final TextView itemExaminationTypeTextView;

  private ItemExaminationImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton itemExaminationImageNext,
      @NonNull MaterialButton itemExaminationImageTakeImage,
      @NonNull ImageView itemExaminationImageView, @NonNull TextView itemExaminationTitleTextView,
      @NonNull TextView itemExaminationTypeTextView) {
    this.rootView = rootView;
    this.itemExaminationImageNext = itemExaminationImageNext;
    this.itemExaminationImageTakeImage = itemExaminationImageTakeImage;
    this.itemExaminationImageView = itemExaminationImageView;
    this.itemExaminationTitleTextView = itemExaminationTitleTextView;
    this.itemExaminationTypeTextView = itemExaminationTypeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next step, so the inflater only uses parent for layout parameters.
    View root = inflater.inflate(R.layout.item_examination_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order. If both buttons were missing, only item_examination_image_next
      // would be named, because the block is left before the second lookup runs.
      id = R.id.item_examination_image_next;
      // The generic lookup is assigned to MaterialButton, so a view with this id but of another
      // class causes ClassCastException rather than the missing-view error.
      MaterialButton itemExaminationImageNext = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationImageNext == null) {
        break missingId;
      }

      id = R.id.item_examination_image_take_image;
      MaterialButton itemExaminationImageTakeImage = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationImageTakeImage == null) {
        break missingId;
      }

      id = R.id.item_examination_image_view;
      ImageView itemExaminationImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationImageView == null) {
        break missingId;
      }

      id = R.id.item_examination_title_text_View;
      TextView itemExaminationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationTitleTextView == null) {
        break missingId;
      }

      id = R.id.item_examination_type_text_View;
      TextView itemExaminationTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationTypeTextView == null) {
        break missingId;
      }

      // Each argument is non-null here, since every null result left the block.
      return new ItemExaminationImageBinding((ConstraintLayout) rootView,
          itemExaminationImageNext, itemExaminationImageTakeImage, itemExaminationImageView,
          itemExaminationTitleTextView, itemExaminationTypeTextView);
    }
    // id still holds the failing lookup's id. getResourceName converts it to the package-qualified
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
