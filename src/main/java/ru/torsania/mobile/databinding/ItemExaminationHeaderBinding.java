/*
 * Binds the item_examination_header layout, exposing its root ConstraintLayout and its single
 * header TextView. The one-argument inflate delegates with no parent. The three-argument form
 * inflates, optionally attaches, then hands the view to bind, which also accepts a view inflated
 * elsewhere.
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

public final class ItemExaminationHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView examinationHeaderText;

  private ItemExaminationHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView examinationHeaderText) {
    this.rootView = rootView;
    this.examinationHeaderText = examinationHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while still letting it read layout
    // parameters from parent when one is given.
    View root = inflater.inflate(R.layout.item_examination_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.examination_header_text;
      // findChildViewById returns null when no view under rootView carries this id, which jumps to
      // the error path with id still set to this value.
      TextView examinationHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (examinationHeaderText == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new ItemExaminationHeaderBinding((ConstraintLayout) rootView, examinationHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
