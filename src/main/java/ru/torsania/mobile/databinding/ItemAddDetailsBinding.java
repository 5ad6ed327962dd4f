/*
 * Binds the item_add_details layout: a FrameLayout root holding one MaterialButton, bound as
 * tvItemTest. The inflate overloads pass the inflated root to bind. bind throws a
 * NullPointerException naming the id if that button is not among the root's descendants.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class ItemAddDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view with id tv_item_test is held as a MaterialButton; assigning it in bind fails with
   * ClassCastException if it is another type.
   */
  @NonNull
  public final MaterialButton tvItemTest;

  private ItemAddDetailsBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton tvItemTest) {
    this.rootView = rootView;
    this.tvItemTest = tvItemTest;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_add_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_item_test;
      MaterialButton tvItemTest = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTest == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ItemAddDetailsBinding((FrameLayout) rootView, tvItemTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
