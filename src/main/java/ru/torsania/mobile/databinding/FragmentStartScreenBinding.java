/*
 * Wraps the fragment_start_screen layout, which has no child views bound by id, so the binding
 * holds only the ConstraintLayout root returned by getRoot().
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.torsania.mobile.R;

public final class FragmentStartScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentStartScreenBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater fit the root's layout params to
    // that parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_start_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartScreenBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this check gives a null argument an exception naming
    // rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentStartScreenBinding((ConstraintLayout) rootView);
  }
}
