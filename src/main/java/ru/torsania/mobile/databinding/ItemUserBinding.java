/*
 * Binds the item_user layout, whose root is a FrameLayout, to six views found under it: a button,
 * two status texts, a name text, an avatar image and a nested ConstraintLayout. inflate loads the
 * layout, adds it to a parent only when attachToParent is true, and passes the root to bind. bind
 * checks each id in a fixed order. A binding is built only when all six are found; otherwise it
 * throws with the name of the first missing id.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemUserBinding implements ViewBinding {
  /**
   * The root is a FrameLayout. The ConstraintLayout in itemPatientLayout is a separate view found
   * under it by id, not the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final TextView itemPatientFullnameTextView;

  @NonNull
  public final ConstraintLayout itemPatientLayout;

  @NonNull
  public final ImageView itemUserAvatar;

  @NonNull
  public final TextView txtUploadStatus;

  @NonNull
  public final TextView txtUserNotConfirmed;

  private ItemUserBinding(@NonNull FrameLayout rootView, @NonNull Button buttonConfirm,
      @NonNull TextView itemPatientFullnameTextView,
      @NonNull ConstraintLayout itemPatientLayout, @NonNull ImageView itemUserAvatar,
      @NonNull TextView txtUploadStatus, @NonNull TextView txtUserNotConfirmed) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.itemPatientFullnameTextView = itemPatientFullnameTextView;
    this.itemPatientLayout = itemPatientLayout;
    this.itemUserAvatar = itemUserAvatar;
    this.txtUploadStatus = txtUploadStatus;
    this.txtUserNotConfirmed = txtUserNotConfirmed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item root is returned rather than the parent. The parent, when
    // given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Each lookup overwrites id before testing its result. For example, when the button is present
    // but item_user_avatar and txtUploadStatus are both missing, the block breaks with id at
    // item_user_avatar, and only that name appears in the error.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.item_patient_fullname_text_view;
      TextView itemPatientFullnameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientFullnameTextView == null) {
        break missingId;
      }

      id = R.id.item_patient_layout;
      ConstraintLayout itemPatientLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientLayout == null) {
        break missingId;
      }

      id = R.id.item_user_avatar;
      ImageView itemUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemUserAvatar == null) {
        break missingId;
      }

      id = R.id.txtUploadStatus;
      TextView txtUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtUploadStatus == null) {
        break missingId;
      }

      id = R.id.txt_user_not_confirmed;
      TextView txtUserNotConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (txtUserNotConfirmed == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException once all six
      // lookups have passed.
      return new ItemUserBinding((FrameLayout) rootView, buttonConfirm, itemPatientFullnameTextView,
          itemPatientLayout, itemUserAvatar, txtUploadStatus, txtUserNotConfirmed);
    }
    // getResourceName maps the failed id to its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
