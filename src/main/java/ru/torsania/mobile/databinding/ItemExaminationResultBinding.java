/*
 * Wraps the item_examination_result layout, which has no child views the code looks up, so the
 * binding holds only its ConstraintLayout root. Both inflate overloads end in bind, which only
 * checks and casts the root.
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

public final class ItemExaminationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemExaminationResultBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_examination_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationResultBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root. Casting null succeeds, so
    // without this check a binding with a null root would be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemExaminationResultBinding((ConstraintLayout) rootView);
  }
}
