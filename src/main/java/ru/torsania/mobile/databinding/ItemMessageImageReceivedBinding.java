/*
 * Gives typed access to the item_message_image_received layout: one text view and two image views.
 * inflate creates the layout and passes its root to bind. bind looks up each view by ID in order
 * and throws with the missing resource's name when one is absent. Otherwise it stores the root and
 * the views in final fields.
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

public final class ItemMessageImageReceivedBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemMessageImage;

  @NonNull
  public final ImageView itemMessageReceivedProfileImageView;

  @NonNull
  public final ImageView itemMessageSentText;

  private ItemMessageImageReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemMessageImage, @NonNull ImageView itemMessageReceivedProfileImageView,
      @NonNull ImageView itemMessageSentText) {
    this.rootView = rootView;
    this.itemMessageImage = itemMessageImage;
    this.itemMessageReceivedProfileImageView = itemMessageReceivedProfileImageView;
    this.itemMessageSentText = itemMessageSentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageImageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageImageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. false makes the inflater return the inflated
    // root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.item_message_image_received, parent, false);
    // Passing true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks three IDs in order and stops at the first missing one. For example, if only the profile
   * image is absent, the error names item_message_received_profile_image_view, and
   * item_message_sent_text is not searched.
   */
  @NonNull
  public static ItemMessageImageReceivedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.item_message_image;
      // The result is typed to the variable, so the view under this ID must be a TextView, or the
      // assignment throws ClassCastException.
      TextView itemMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageImage == null) {
        break missingId;
      }

      id = R.id.item_message_received_profile_image_view;
      ImageView itemMessageReceivedProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageReceivedProfileImageView == null) {
        break missingId;
      }

      id = R.id.item_message_sent_text;
      // This view is declared as an ImageView, so the layout must hold an ImageView under this ID.
      ImageView itemMessageSentText = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentText == null) {
        break missingId;
      }

      return new ItemMessageImageReceivedBinding((ConstraintLayout) rootView, itemMessageImage,
          itemMessageReceivedProfileImageView, itemMessageSentText);
    }
    // id holds the ID that failed, which becomes the full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
