/*
 * Binds the item_message_examination layout, which exposes one text view besides the root. inflate
 * builds the layout and calls bind. bind finds the text view by ID, throws with the resource name
 * if it is absent, and otherwise wraps the root and the text view.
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

public final class ItemMessageExaminationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemMessageSentText;

  private ItemMessageExaminationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemMessageSentText) {
    this.rootView = rootView;
    this.itemMessageSentText = itemMessageSentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageExaminationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the root and supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageExaminationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the new root instead of the parent. addView then does the
    // attaching, and only when asked to.
    View root = inflater.inflate(R.layout.item_message_examination, parent, false);
    // A true attachToParent needs a non-null parent, or the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single view to find, a plain if replaces the labelled block: a missing text view throws
   * at once.
   */
  @NonNull
  public static ItemMessageExaminationBinding bind(@NonNull View rootView) {
    int id = R.id.item_message_sent_text;
    TextView itemMessageSentText = ViewBindings.findChildViewById(rootView, id);
    if (itemMessageSentText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new ItemMessageExaminationBinding((ConstraintLayout) rootView, itemMessageSentText);
  }
}
