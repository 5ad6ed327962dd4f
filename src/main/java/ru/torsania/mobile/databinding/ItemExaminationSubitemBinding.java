/*
 * Binds the item_examination_subitem layout to a root ConstraintLayout and one CheckBox. The view
 * either comes from inflate, which inflates without attaching, optionally adds it to the parent
 * and then calls bind, or is passed directly to bind by a caller that already has it.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemExaminationSubitemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once by bind and never reassigned, so repeated reads cost no tree search.
   */
  @NonNull
  public final CheckBox itemExaminationSubitemCheckbox;

  private ItemExaminationSubitemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox itemExaminationSubitemCheckbox) {
    this.rootView = rootView;
    this.itemExaminationSubitemCheckbox = itemExaminationSubitemCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationSubitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationSubitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller passed. The manual addView below attaches the
    // view when attachToParent is true, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_examination_subitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationSubitemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.item_examination_subitem_checkbox;
      // Only views under rootView are searched, not rootView itself. A missing checkbox leaves id
      // set to this value for the message below.
      CheckBox itemExaminationSubitemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationSubitemCheckbox == null) {
        break missingId;
      }

      // The root cast runs after the checkbox is found, so a wrong root type gives
      // ClassCastException, not the missing-view message.
      return new ItemExaminationSubitemBinding((ConstraintLayout) rootView,
          itemExaminationSubitemCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
