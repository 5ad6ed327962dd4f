/*
 * Binds the item_title layout, a ConstraintLayout root holding two TextViews: a hint and a title.
 * inflate loads the layout, adds it to a parent only when asked, and passes the root to bind. bind
 * looks up both views in a fixed order and either returns the binding or throws with the name of
 * the first missing id.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTitleHintTextView;

  @NonNull
  public final TextView itemTitleTextView;

  private ItemTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemTitleHintTextView, @NonNull TextView itemTitleTextView) {
    this.rootView = rootView;
    this.itemTitleHintTextView = itemTitleHintTextView;
    this.itemTitleTextView = itemTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the item root as the returned view, while a non-null parent still supplies its
    // LayoutParams. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // The hint is looked up before the title. If both are absent, only item_title_hint_text_view
    // is named in the error, because the block breaks at the first failure.
    missingId: {
      id = R.id.item_title_hint_text_view;
      TextView itemTitleHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleHintTextView == null) {
        break missingId;
      }

      id = R.id.item_title_text_view;
      TextView itemTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleTextView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout. Another root type throws ClassCastException after
      // both lookups succeed.
      return new ItemTitleBinding((ConstraintLayout) rootView, itemTitleHintTextView, itemTitleTextView);
    }
    // Turns the failed id into its resource name, so the message says which view the layout lacks
    // rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
