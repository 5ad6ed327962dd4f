/*
 * Binds the itme_exam_result_subitem layout, a ConstraintLayout root holding one MaterialCheckBox
 * under id cb_claim_sub. ItmeClaimBinding looks up the same id, but each class inflates only its
 * own layout. inflate loads the layout, optionally attaches it to a parent, and passes the root to
 * bind. bind returns the binding or throws naming the missing id.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.torsania.mobile.R;

public final class ItmeExamResultSubitemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cbClaimSub;

  private ItmeExamResultSubitemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox cbClaimSub) {
    this.rootView = rootView;
    this.cbClaimSub = cbClaimSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItmeExamResultSubitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItmeExamResultSubitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the item root is returned. attachToParent true requires a
    // non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.itme_exam_result_subitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItmeExamResultSubitemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The lookup is by R.id.cb_claim_sub under this root only, so a checkbox with that id in
      // another layout is never matched.
      id = R.id.cb_claim_sub;
      MaterialCheckBox cbClaimSub = ViewBindings.findChildViewById(rootView, id);
      if (cbClaimSub == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout. Any other type throws
      // ClassCastException.
      return new ItmeExamResultSubitemBinding((ConstraintLayout) rootView, cbClaimSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
