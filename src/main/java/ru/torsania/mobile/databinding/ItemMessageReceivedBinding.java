/*
 * Wraps the item_message_received layout: it inflates the layout or takes an existing root, then
 * finds a guideline, a profile image, a message text view, a time text view and an inner
 * ConstraintLayout, and keeps them in final fields. Both inflate overloads end in bind, and bind
 * is the only caller of the private constructor, so every instance holds all five children. A
 * layout that lacks any of these ids fails inside bind with a NullPointerException that names the
 * id, not later when the field is first used.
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

public final class ItemMessageReceivedBinding implements ViewBinding {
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

  private ItemMessageReceivedBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container supplies layout params to the root while it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so the root gets layout params from
    // the parent's type but is not added yet; adding happens below, only when asked.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before the null check, so a break leaves id holding the first
    // missing view in this order. For example, if the guideline is found but the profile image is
    // not, the exception names item_message_received_profile_image_view.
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

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new ItemMessageReceivedBinding((ConstraintLayout) rootView, glOptionsVer1,
          itemMessageReceivedProfileImageView, itemMessageReceivedText, itemMessageSentTime,
          layout);
    }
    // getResourceName turns the numeric id into its resource name, which makes the error message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
