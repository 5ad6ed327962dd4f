/*
 * Wraps the item_complaint layout so callers reach its MaterialCardView root and six children
 * through final fields instead of repeated lookups. Callers either inflate, which builds the view
 * tree and hands it to bind, or call bind directly on a tree they already hold. bind resolves each
 * child by resource id and constructs the holder only once all six are found, so a built instance
 * never carries a null field.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.torsania.mobile.R;

public final class ItemComplaintBinding implements ViewBinding {
  @NonNull
  private final com.google.android.material.card.MaterialCardView rootView;

  @NonNull
  public final MaterialCheckBox cbClaim;

  @NonNull
  public final ConstraintLayout clSub;

  @NonNull
  public final TextInputEditText etClaim;

  @NonNull
  public final RecyclerView rvClaim;

  @NonNull
  public final TextInputLayout tilClaim;

  @NonNull
  public final View viewLine;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ItemComplaintBinding(@NonNull com.google.android.material.card.MaterialCardView rootView,
      @NonNull MaterialCheckBox cbClaim, @NonNull ConstraintLayout clSub,
      @NonNull TextInputEditText etClaim, @NonNull RecyclerView rvClaim,
      @NonNull TextInputLayout tilClaim, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cbClaim = cbClaim;
    this.clSub = clSub;
    this.etClaim = etClaim;
    this.rvClaim = rvClaim;
    this.tilClaim = tilClaim;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public com.google.android.material.card.MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done separately below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComplaintBinding bind(@NonNull View rootView) {
    int id;
    // The id variable outlives the labeled block, so after a break it still holds the id of the
    // first child not found. The checks run in field order: with cb_claim present and cl_sub
    // absent, the message names cl_sub.
    missingId: {
      id = R.id.cb_claim;
      // findChildViewById searches below rootView, so the root's own id is not matched here.
      MaterialCheckBox cbClaim = ViewBindings.findChildViewById(rootView, id);
      if (cbClaim == null) {
        break missingId;
      }

      id = R.id.cl_sub;
      ConstraintLayout clSub = ViewBindings.findChildViewById(rootView, id);
      if (clSub == null) {
        break missingId;
      }

      id = R.id.et_claim;
      TextInputEditText etClaim = ViewBindings.findChildViewById(rootView, id);
      if (etClaim == null) {
        break missingId;
      }

      id = R.id.rv_claim;
      RecyclerView rvClaim = ViewBindings.findChildViewById(rootView, id);
      if (rvClaim == null) {
        break missingId;
      }

      id = R.id.til_claim;
      TextInputLayout tilClaim = ViewBindings.findChildViewById(rootView, id);
      if (tilClaim == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a MaterialCardView; any other root type fails
      // here with ClassCastException.
      return new ItemComplaintBinding((com.google.android.material.card.MaterialCardView) rootView,
          cbClaim, clSub, etClaim, rvClaim, tilClaim, viewLine);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
