/*
 * Binds the item_message_received_exercises layout. It checks for three text views, a status, a
 * description and a title, and stores them with the ConstraintLayout root. The inflate overloads
 * inflate the layout and hand the root to bind, which is the only code that builds an instance. As
 * a result, a bound object never holds a null child, and a layout that lacks one of these ids is
 * reported by name as soon as bind runs.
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

public final class ItemMessageReceivedExercisesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemExaminationStatus;

  @NonNull
  public final TextView itemMessageReceivedTextDescription;

  @NonNull
  public final TextView itemMessageReceivedTextTitle;

  private ItemMessageReceivedExercisesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemExaminationStatus,
      @NonNull TextView itemMessageReceivedTextDescription,
      @NonNull TextView itemMessageReceivedTextTitle) {
    this.rootView = rootView;
    this.itemExaminationStatus = itemExaminationStatus;
    this.itemMessageReceivedTextDescription = itemMessageReceivedTextDescription;
    this.itemMessageReceivedTextTitle = itemMessageReceivedTextTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReceivedExercisesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedExercisesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Whether the root is added
    // is decided by attachToParent, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.item_message_received_exercises, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReceivedExercisesBinding bind(@NonNull View rootView) {
    int id;
    // The three views are checked in the order status, description, title. id is set before each
    // check, so if, say, only the title is missing, the break leaves id at
    // item_message_received_text_title for the message below.
    missingId: {
      id = R.id.item_examination_status;
      TextView itemExaminationStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationStatus == null) {
        break missingId;
      }

      id = R.id.item_message_received_text_description;
      TextView itemMessageReceivedTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageReceivedTextDescription == null) {
        break missingId;
      }

      id = R.id.item_message_received_text_title;
      TextView itemMessageReceivedTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageReceivedTextTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemMessageReceivedExercisesBinding((ConstraintLayout) rootView,
          itemExaminationStatus, itemMessageReceivedTextDescription, itemMessageReceivedTextTitle);
    }
    // This line is reached only through a break, so id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
