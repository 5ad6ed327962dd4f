/*
 * Binds the item_exam_review layout: a LinearLayout root holding a patient name TextView, a
 * LinearLayoutCompat, a RecyclerView and a comment TextView. inflate creates the tree and passes
 * it to bind. bind resolves the four children by id in a fixed order and builds the holder only
 * when none is missing.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemExamReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemPatientFullnameTextView;

  @NonNull
  public final LinearLayoutCompat itemPatientLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtComment;

  /**
   * Only bind calls this, so each field is non-null once constructed.
   */
  private ItemExamReviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemPatientFullnameTextView,
      @NonNull LinearLayoutCompat itemPatientLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView txtComment) {
    this.rootView = rootView;
    this.itemPatientFullnameTextView = itemPatientFullnameTextView;
    this.itemPatientLayout = itemPatientLayout;
    this.recyclerView = recyclerView;
    this.txtComment = txtComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens in the next step when the flag is set,
    // and that step needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_exam_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamReviewBinding bind(@NonNull View rootView) {
    int id;
    // A break carries the current id out of the block. If recycler_view and txt_comment are both
    // absent, recycler_view is reported because it is checked first.
    missingId: {
      id = R.id.item_patient_fullname_text_view;
      TextView itemPatientFullnameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientFullnameTextView == null) {
        break missingId;
      }

      id = R.id.item_patient_layout;
      LinearLayoutCompat itemPatientLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      TextView txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, else the cast throws ClassCastException.
      return new ItemExamReviewBinding((LinearLayout) rootView, itemPatientFullnameTextView,
          itemPatientLayout, recyclerView, txtComment);
    }
    // Converts the failing id to its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
