/*
 * Gives typed access to the item_message_image_sent layout: an image view, two text views and a
 * CardView. The inflate overloads build the layout and hand the root to bind. bind finds the four
 * views by ID, throws with the name of the first one missing, and otherwise returns a binding
 * holding them and the root.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemMessageImageSentBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the view passed to it into ConstraintLayout, so any
   * other top type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemMessageSentImageView;

  @NonNull
  public final TextView itemMessageSentTime;

  @NonNull
  public final TextView itemMessageTextView;

  /**
   * A child CardView found under R.id.view, not the root.
   */
  @NonNull
  public final CardView view;

  private ItemMessageImageSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemMessageSentImageView, @NonNull TextView itemMessageSentTime,
      @NonNull TextView itemMessageTextView, @NonNull CardView view) {
    this.rootView = rootView;
    this.itemMessageSentImageView = itemMessageSentImageView;
    this.itemMessageSentTime = itemMessageSentTime;
    this.itemMessageTextView = itemMessageTextView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageImageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageImageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the new root, not the parent. Attaching is
    // then done by addView only when the caller asks for it.
    View root = inflater.inflate(R.layout.item_message_image_sent, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the four IDs in declaration order, and the first null stops the search. For example,
   * a layout without the time text reports item_message_sent_time and never looks for
   * item_message_text_view or view.
   */
  @NonNull
  public static ItemMessageImageSentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.item_message_sent_image_view;
      ImageView itemMessageSentImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentImageView == null) {
        break missingId;
      }

      id = R.id.item_message_sent_time;
      TextView itemMessageSentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentTime == null) {
        break missingId;
      }

      id = R.id.item_message_text_view;
      TextView itemMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageTextView == null) {
        break missingId;
      }

      id = R.id.view;
      // The CardView type must match what the layout holds under this ID, or the assignment throws
      // ClassCastException rather than returning null.
      CardView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // This is reached only after all four lookups succeeded.
      return new ItemMessageImageSentBinding((ConstraintLayout) rootView, itemMessageSentImageView,
          itemMessageSentTime, itemMessageTextView, view);
    }
    // id still names the lookup that returned null, because each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
