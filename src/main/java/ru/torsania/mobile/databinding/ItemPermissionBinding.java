/*
 * Binds the item_permission layout. It finds a settings image and a title text view under a
 * ConstraintLayout root. The inflate overloads inflate the layout and pass the root to bind, the
 * only caller of the constructor. Both views are therefore present in any instance, and a layout
 * that lacks either id fails with a named NullPointerException.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSettings;

  @NonNull
  public final TextView txtTitle;

  private ItemPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSettings,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgSettings = imgSettings;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A true attachToParent needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so if imgSettings exists but txtTitle does not, the
      // break leaves id at txtTitle for the error message.
      id = R.id.imgSettings;
      ImageView imgSettings = ViewBindings.findChildViewById(rootView, id);
      if (imgSettings == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout; another root type throws ClassCastException.
      return new ItemPermissionBinding((ConstraintLayout) rootView, imgSettings, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
