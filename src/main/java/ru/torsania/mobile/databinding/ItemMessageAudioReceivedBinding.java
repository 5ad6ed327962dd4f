/*
 * Gives typed access to the three child views of the item_message_audio_received layout: a
 * guideline and two images. The inflate overloads build the layout and call bind. bind finds the
 * views by ID in order and throws, naming the missing ID, if any one is absent. On success it
 * keeps the root and the three views in final fields.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemMessageAudioReceivedBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. getRoot returns this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glOptionsVer1;

  @NonNull
  public final ImageView itemMessageReceivedProfileImageView;

  @NonNull
  public final ImageView itemMessageSentImagePlay;

  private ItemMessageAudioReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glOptionsVer1, @NonNull ImageView itemMessageReceivedProfileImageView,
      @NonNull ImageView itemMessageSentImagePlay) {
    this.rootView = rootView;
    this.glOptionsVer1 = glOptionsVer1;
    this.itemMessageReceivedProfileImageView = itemMessageReceivedProfileImageView;
    this.itemMessageSentImagePlay = itemMessageSentImagePlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAudioReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and is not attached. Its layout params are left for the caller to
    // set when it adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAudioReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than the parent, which is what
    // bind needs. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_message_audio_received, parent, false);
    // A true flag with a null parent fails at addView, so callers passing true must give a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order guideline, profile image, play image. For example, if the first two
   * exist and the play image does not, the exception names item_message_sent_image_play.
   */
  @NonNull
  public static ItemMessageAudioReceivedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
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

      id = R.id.item_message_sent_image_play;
      ImageView itemMessageSentImagePlay = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentImagePlay == null) {
        break missingId;
      }

      // This is reached only when all three views were found. The cast needs the root to be a
      // ConstraintLayout.
      return new ItemMessageAudioReceivedBinding((ConstraintLayout) rootView, glOptionsVer1,
          itemMessageReceivedProfileImageView, itemMessageSentImagePlay);
    }
    // id still holds the ID whose lookup returned null, because each step sets id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
