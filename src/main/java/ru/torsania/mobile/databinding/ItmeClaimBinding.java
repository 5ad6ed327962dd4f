/*
 * Binds the itme_claim layout, a ConstraintLayout root holding one MaterialCheckBox with id
 * cb_claim_sub. inflate loads the layout, adds it to a parent only when attachToParent is true,
 * and passes the root to bind. bind returns the binding or throws naming cb_claim_sub when the
 * checkbox is absent.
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

public final class ItmeClaimBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind assigns its lookup to MaterialCheckBox. A cb_claim_sub view of another class throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialCheckBox cbClaimSub;

  private ItmeClaimBinding(@NonNull ConstraintLayout rootView,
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
  public static ItmeClaimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItmeClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item root itself. A non-null parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.itme_claim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItmeClaimBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cb_claim_sub;
      MaterialCheckBox cbClaimSub = ViewBindings.findChildViewById(rootView, id);
      if (cbClaimSub == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItmeClaimBinding((ConstraintLayout) rootView, cbClaimSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
