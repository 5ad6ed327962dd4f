/*
 * Binds the fragment_visit_details layout: a RecyclerView and an included toolbar under a
 * ConstraintLayout root. Inflation hands the root to bind. bind looks up both children by id and
 * wraps the toolbar's view in a LayoutToolbarBinding before building the instance.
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

import ru.torsania.mobile.R;

public final class FragmentVisitDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Binding of the included toolbar layout, whose own fields are reached through it.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar2;

  private FragmentVisitDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView list, @NonNull LayoutToolbarBinding toolbar2) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar2 = toolbar2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_visit_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list, then toolbar2. The first one that returns null jumps past the block with
    // id still set to that view's id, so the exception message names it.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      View toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar2 = LayoutToolbarBinding.bind(toolbar2);

      return new FragmentVisitDetailsBinding((ConstraintLayout) rootView, list, binding_toolbar2);
    }
    // Runs only after a failed lookup; getResourceName turns the numeric id into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
