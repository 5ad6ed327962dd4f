/*
 * Binds the item_notification layout. It finds date and title text views, a FrameLayout that holds
 * the username, and label and value text views for the username, and stores them with the
 * ConstraintLayout root. Instances come only from bind, which both inflate overloads call after
 * inflating. bind stops at the first view it cannot find, so an object built here never has a null
 * field.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemNotificationDateTextView;

  @NonNull
  public final TextView itemNotificationTitleTextView;

  /**
   * A FrameLayout container, separate from the label and value text views, so code can act on the
   * username area as a whole.
   */
  @NonNull
  public final FrameLayout itemNotificationUsernameFrame;

  @NonNull
  public final TextView itemNotificationUsernameLabelTextView;

  @NonNull
  public final TextView itemNotificationUsernameTextView;

  private ItemNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemNotificationDateTextView,
      @NonNull TextView itemNotificationTitleTextView,
      @NonNull FrameLayout itemNotificationUsernameFrame,
      @NonNull TextView itemNotificationUsernameLabelTextView,
      @NonNull TextView itemNotificationUsernameTextView) {
    this.rootView = rootView;
    this.itemNotificationDateTextView = itemNotificationDateTextView;
    this.itemNotificationTitleTextView = itemNotificationTitleTextView;
    this.itemNotificationUsernameFrame = itemNotificationUsernameFrame;
    this.itemNotificationUsernameLabelTextView = itemNotificationUsernameLabelTextView;
    this.itemNotificationUsernameTextView = itemNotificationUsernameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching is done below when requested.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      // This call needs a non-null parent; passing true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order date, title, frame, label, value, and each one first records its
    // id. If the frame is missing, for example, the block is left with id at
    // item_notification_username_frame. The two username text views are then never looked up.
    missingId: {
      id = R.id.item_notification_date_text_view;
      TextView itemNotificationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationDateTextView == null) {
        break missingId;
      }

      id = R.id.item_notification_title_text_view;
      TextView itemNotificationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationTitleTextView == null) {
        break missingId;
      }

      id = R.id.item_notification_username_frame;
      FrameLayout itemNotificationUsernameFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationUsernameFrame == null) {
        break missingId;
      }

      id = R.id.item_notification_username_label_text_view;
      TextView itemNotificationUsernameLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationUsernameLabelTextView == null) {
        break missingId;
      }

      id = R.id.item_notification_username_text_view;
      TextView itemNotificationUsernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationUsernameTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type throws
      // ClassCastException after all five lookups pass.
      return new ItemNotificationBinding((ConstraintLayout) rootView, itemNotificationDateTextView,
          itemNotificationTitleTextView, itemNotificationUsernameFrame,
          itemNotificationUsernameLabelTextView, itemNotificationUsernameTextView);
    }
    // Reached only by a break; getResourceName gives the resource name of the id recorded at that
    // point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
