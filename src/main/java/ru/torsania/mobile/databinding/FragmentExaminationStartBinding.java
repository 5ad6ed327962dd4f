/*
 * Gives typed access to the views of the fragment_examination_start layout: a list, a label, a
 * progress bar and an included toolbar. bind uses the root as a ConstraintLayout twice, once as
 * the private root and once as the public constraint field. It then looks up the three views and
 * the toolbar by ID and throws a NullPointerException naming the first one absent.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class FragmentExaminationStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView; it is exposed publicly, while rootView is reached only
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final RecyclerView examinationStartRecyclerView;

  @NonNull
  public final TextView examinationStartSelectType;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentExaminationStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull RecyclerView examinationStartRecyclerView,
      @NonNull TextView examinationStartSelectType, @NonNull ProgressBar progressBar,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.examinationStartRecyclerView = examinationStartRecyclerView;
    this.examinationStartSelectType = examinationStartSelectType;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExaminationStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the layout root, which bind needs. A given
    // parent only shapes the layout parameters.
    View root = inflater.inflate(R.layout.fragment_examination_start, parent, false);
    // A non-null parent is required whenever attachToParent is true, since addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationStartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // The root needs no lookup, so it can never be the reported missing ID. A root of any other
      // type fails here with ClassCastException before any child is searched.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.examination_start_recycler_view;
      RecyclerView examinationStartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (examinationStartRecyclerView == null) {
        break missingId;
      }

      id = R.id.examination_start_select_type;
      TextView examinationStartSelectType = ViewBindings.findChildViewById(rootView, id);
      if (examinationStartSelectType == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // If the toolbar is absent, the three earlier views have already been found, and the error
      // names R.id.toolbar.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentExaminationStartBinding((ConstraintLayout) rootView, constraint,
          examinationStartRecyclerView, examinationStartSelectType, progressBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
