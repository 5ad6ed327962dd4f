/*
 * Gives typed access to the views of the item_message_audio_sent layout: a guideline, a play
 * image, a time text and an inner ConstraintLayout. inflate creates the layout and passes the root
 * to bind. bind looks up the four views by ID, stops at the first one missing and throws with its
 * resource name. Otherwise it returns a binding that holds them together with the root.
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

public final class ItemMessageAudioSentBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the view passed to it into this type without checking
   * it first.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glOptionsVer1;

  @NonNull
  public final ImageView itemMessageSentImagePlay;

  @NonNull
  public final TextView itemMessageSentTime;

  /**
   * A child found under R.id.layout, separate from rootView. Both are ConstraintLayouts, but they
   * are different views.
   */
  @NonNull
  public final ConstraintLayout layout;

  private ItemMessageAudioSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glOptionsVer1, @NonNull ImageView itemMessageSentImagePlay,
      @NonNull TextView itemMessageSentTime, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.glOptionsVer1 = glOptionsVer1;
    this.itemMessageSentImagePlay = itemMessageSentImagePlay;
    this.itemMessageSentTime = itemMessageSentTime;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAudioSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so it is not attached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAudioSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the inflater returns the new root, not the parent. The
    // parent is still used to build layout params.
    View root = inflater.inflate(R.layout.item_message_audio_sent, parent, false);
    // A true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the four IDs in fixed order, and the first null result decides which ID the error
   * names. For example, if the time text is missing, the search never reaches R.id.layout, and the
   * message names item_message_sent_time.
   */
  @NonNull
  public static ItemMessageAudioSentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.gl_options_ver_1;
      Guideline glOptionsVer1 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer1 == null) {
        break missingId;
      }

      id = R.id.item_message_sent_image_play;
      ImageView itemMessageSentImagePlay = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentImagePlay == null) {
        break missingId;
      }

      id = R.id.item_message_sent_time;
      TextView itemMessageSentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentTime == null) {
        break missingId;
      }

      // This lookup searches below the root, so it finds the inner layout, not the root itself.
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new ItemMessageAudioSentBinding((ConstraintLayout) rootView, glOptionsVer1,
          itemMessageSentImagePlay, itemMessageSentTime, layout);
    }
    // Resolves the failed ID to its full resource name so the exception message points at the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
