/*
 * Wraps the complaint layout in a binding with six typed child views and its root
 * ConstraintLayout. The inflate overloads inflate the layout and defer to bind, which checks the
 * six ids one after another and returns a new binding only when all of them resolve. The first
 * absent id is reported in a NullPointerException.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class FragmentComplainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final TextView description;

  /**
   * A ConstraintLayout with id layout, found under the root; it is a different field from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final RecyclerView questionRecyclerView;

  /**
   * Typed as AppCompatTextView, so the view with id tv_title must be that class or a subclass, or
   * the assignment from findChildViewById fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  private FragmentComplainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton btnNext,
      @NonNull TextView description, @NonNull ConstraintLayout layout,
      @NonNull RecyclerView questionRecyclerView, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnNext = btnNext;
    this.description = description;
    this.layout = layout;
    this.questionRecyclerView = questionRecyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; when attachToParent is true the root is added to parent
    // separately, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_complain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Example: with back_button and btn_next present but description absent, id ends as
    // R.id.description and the message names it.
    missingId: {
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.question_recycler_view;
      RecyclerView questionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (questionRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new FragmentComplainBinding((ConstraintLayout) rootView, backButton, btnNext,
          description, layout, questionRecyclerView, tvTitle);
    }
    // Resource name of the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
