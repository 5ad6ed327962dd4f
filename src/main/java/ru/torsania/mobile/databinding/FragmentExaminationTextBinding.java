/*
 * Gives typed access to the three views of the fragment_examination_text layout: a send button, a
 * title and a list. bind looks them up by ID in that order and builds the holder only when all
 * three exist. Otherwise it throws a NullPointerException with the resource name of the first one
 * missing. inflate just inflates the layout and calls bind.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class FragmentExaminationTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnItemExaminationTextSend;

  @NonNull
  public final TextView examinationTextTitle;

  @NonNull
  public final RecyclerView rvExaminationTextPoints;

  private FragmentExaminationTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnItemExaminationTextSend,
      @NonNull TextView examinationTextTitle, @NonNull RecyclerView rvExaminationTextPoints) {
    this.rootView = rootView;
    this.btnItemExaminationTextSend = btnItemExaminationTextSend;
    this.examinationTextTitle = examinationTextTitle;
    this.rvExaminationTextPoints = rvExaminationTextPoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExaminationTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so any attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind expects.
    // Attaching is done by addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_examination_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Lookup order decides the reported ID. With both the button and the list missing, the error
      // names btn_item_examination_text_send and the list is never searched.
      id = R.id.btn_item_examination_text_send;
      MaterialButton btnItemExaminationTextSend = ViewBindings.findChildViewById(rootView, id);
      if (btnItemExaminationTextSend == null) {
        break missingId;
      }

      id = R.id.examination_text_title;
      TextView examinationTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (examinationTextTitle == null) {
        break missingId;
      }

      id = R.id.rv_examination_text_points;
      RecyclerView rvExaminationTextPoints = ViewBindings.findChildViewById(rootView, id);
      if (rvExaminationTextPoints == null) {
        break missingId;
      }

      return new FragmentExaminationTextBinding((ConstraintLayout) rootView,
          btnItemExaminationTextSend, examinationTextTitle, rvExaminationTextPoints);
    }
    // getResourceName turns the int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
