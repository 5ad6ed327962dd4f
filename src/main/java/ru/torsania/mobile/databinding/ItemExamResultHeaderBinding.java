/*
 * Exposes the item_exam_result_header layout's MaterialCardView root and six children: a checkbox,
 * a ConstraintLayout, a text field with its TextInputLayout, a RecyclerView and a plain View. The
 * child ids match those ItemComplaintBinding resolves, but inflate reads a different layout
 * resource. inflate produces the tree and delegates to bind, which checks each child in turn and
 * fails on the first id it cannot find.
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

public final class ItemExamResultHeaderBinding implements ViewBinding {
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
   * Private; bind is the only path that constructs it, after all six lookups succeed.
   */
  private ItemExamResultHeaderBinding(@NonNull com.google.android.material.card.MaterialCardView rootView,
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
  public static ItemExamResultHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the inflater size the root from parent,
    // while attachment stays under the caller's flag. A true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_exam_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamResultHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the labeled block, so its last assigned value survives the break and
    // names the failing view in the exception below.
    missingId: {
      id = R.id.cb_claim;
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
      // viewLine is taken as a plain View, so a widget of any type with id view_line satisfies the
      // check.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // A root other than a MaterialCardView fails this cast with ClassCastException.
      return new ItemExamResultHeaderBinding((com.google.android.material.card.MaterialCardView) rootView,
          cbClaim, clSub, etClaim, rvClaim, tilClaim, viewLine);
    }
    // Resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
