/*
 * Binds the item_hint layout, whose root is a FrameLayout rather than a ConstraintLayout, and
 * exposes its one TextView. inflate builds the view and passes it to bind. bind finds the text
 * view under the root and throws with the id's resource name if it is missing.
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

public final class ItemHintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemHintTextView;

  private ItemHintBinding(@NonNull FrameLayout rootView, @NonNull TextView itemHintTextView) {
    this.rootView = rootView;
    this.itemHintTextView = itemHintTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; when attachToParent is true, the addView below
    // attaches the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHintBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.item_hint_text_view;
      TextView itemHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemHintTextView == null) {
        break missingId;
      }

      // The root must be a FrameLayout here; any other root type throws ClassCastException after
      // the text view has been found.
      return new ItemHintBinding((FrameLayout) rootView, itemHintTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
