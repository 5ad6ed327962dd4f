/*
 * Binds the item_visit layout, a ConstraintLayout root with four TextViews for complaint, health
 * status, inspection date and status. inflate loads the layout, adds it to a parent only when
 * asked, and passes the root to bind. bind resolves the four ids in a fixed order. It either
 * returns an instance whose final fields all hold found views, or throws naming the first id it
 * could not find.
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

public final class ItemVisitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemVisitComplaintTextView;

  @NonNull
  public final TextView itemVisitHealthStatusText;

  @NonNull
  public final TextView itemVisitInspectionDateTextView;

  @NonNull
  public final TextView itemVisitStatusTextView;

  /**
   * The constructor is private and is called only from bind, after each of the four lookups has
   * returned non-null.
   */
  private ItemVisitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemVisitComplaintTextView, @NonNull TextView itemVisitHealthStatusText,
      @NonNull TextView itemVisitInspectionDateTextView,
      @NonNull TextView itemVisitStatusTextView) {
    this.rootView = rootView;
    this.itemVisitComplaintTextView = itemVisitComplaintTextView;
    this.itemVisitHealthStatusText = itemVisitHealthStatusText;
    this.itemVisitInspectionDateTextView = itemVisitInspectionDateTextView;
    this.itemVisitStatusTextView = itemVisitStatusTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVisitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the item root. parent must be
    // non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_visit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVisitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // The order of checks decides which id is reported. If the health status text and the status
    // text are both missing, the block stops at item_visit_health_status_text and that single name
    // goes into the error.
    missingId: {
      id = R.id.item_visit_complaint_text_view;
      TextView itemVisitComplaintTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitComplaintTextView == null) {
        break missingId;
      }

      id = R.id.item_visit_health_status_text;
      TextView itemVisitHealthStatusText = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitHealthStatusText == null) {
        break missingId;
      }

      id = R.id.item_visit_inspection_date_text_view;
      TextView itemVisitInspectionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitInspectionDateTextView == null) {
        break missingId;
      }

      id = R.id.item_visit_status_text_view;
      TextView itemVisitStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitStatusTextView == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout. Another type throws
      // ClassCastException after all four lookups succeed.
      return new ItemVisitBinding((ConstraintLayout) rootView, itemVisitComplaintTextView,
          itemVisitHealthStatusText, itemVisitInspectionDateTextView, itemVisitStatusTextView);
    }
    // id holds the failing lookup's id when this line is reached, since the return above exits on
    // success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
