/*
 * Binds the item_text_small layout: a FrameLayout root that holds one TextView with id
 * item_text_small_text_view. inflate loads the layout, adds it to a parent if asked, and passes
 * the root to bind. bind finds the TextView and either returns the binding or throws with the
 * missing id's name.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemTextSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemTextSmallTextView;

  private ItemTextSmallBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemTextSmallTextView) {
    this.rootView = rootView;
    this.itemTextSmallTextView = itemTextSmallTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the item root comes back instead of the parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_text_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextSmallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // With a single lookup there is only one way to fail, so any error thrown here names
    // item_text_small_text_view.
    missingId: {
      id = R.id.item_text_small_text_view;
      TextView itemTextSmallTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTextSmallTextView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemTextSmallBinding((FrameLayout) rootView, itemTextSmallTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
