/*
 * Binds the item_message_system layout. It uses the same five views as the received-message
 * binding: a guideline, a profile image, a message text view, a time text view and an inner
 * ConstraintLayout. It looks them up by the same ids, but on a different layout resource. inflate
 * always delegates to bind, and bind alone calls the constructor. Because of that, every instance
 * has all five views, and a missing id causes a NullPointerException that names it.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemMessageSystemBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; its other children are reached through the public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glOptionsVer1;

  @NonNull
  public final ImageView itemMessageReceivedProfileImageView;

  @NonNull
  public final TextView itemMessageReceivedText;

  @NonNull
  public final TextView itemMessageSentTime;

  @NonNull
  public final ConstraintLayout layout;

  private ItemMessageSystemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glOptionsVer1, @NonNull ImageView itemMessageReceivedProfileImageView,
      @NonNull TextView itemMessageReceivedText, @NonNull TextView itemMessageSentTime,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.glOptionsVer1 = glOptionsVer1;
    this.itemMessageReceivedProfileImageView = itemMessageReceivedProfileImageView;
    this.itemMessageReceivedText = itemMessageReceivedText;
    this.itemMessageSentTime = itemMessageSentTime;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root receives no parent-derived layout params when inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the choice of adding the view separate. The parent
    // still supplies the type of layout params for the root.
    View root = inflater.inflate(R.layout.item_message_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSystemBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and falls to the exception. Because id is
    // assigned before each lookup, the message names whichever view was first found missing, such
    // as item_message_sent_time when the guideline, image and text all exist.
    missingId: {
      id = R.id.gl_options_ver_1;
      Guideline glOptionsVer1 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer1 == null) {
        break missingId;
      }

      id = R.id.item_message_received_profile_image_view;
      ImageView itemMessageReceivedProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageReceivedProfileImageView == null) {
        break missingId;
      }

      id = R.id.item_message_received_text;
      TextView itemMessageReceivedText = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageReceivedText == null) {
        break missingId;
      }

      id = R.id.item_message_sent_time;
      TextView itemMessageSentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentTime == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // This cast assumes the root of item_message_system is a ConstraintLayout.
      return new ItemMessageSystemBinding((ConstraintLayout) rootView, glOptionsVer1,
          itemMessageReceivedProfileImageView, itemMessageReceivedText, itemMessageSentTime,
          layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
