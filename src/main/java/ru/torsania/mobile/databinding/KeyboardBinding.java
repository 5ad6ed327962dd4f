/*
 * Binds the keyboard layout's three guidelines to typed fields. Either inflate overload builds the
 * view tree and passes it to bind. bind looks up each guideline beneath the root and wraps them,
 * with the root, in a new instance. bind can also be called on a tree inflated elsewhere.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class KeyboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glOptions;

  @NonNull
  public final Guideline glOptionsVer1;

  @NonNull
  public final Guideline glOptionsVer10;

  /**
   * Private, so instances come only from bind after all lookups succeed, which keeps every field
   * non-null.
   */
  private KeyboardBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline glOptions,
      @NonNull Guideline glOptionsVer1, @NonNull Guideline glOptionsVer10) {
    this.rootView = rootView;
    this.glOptions = glOptions;
    this.glOptionsVer1 = glOptionsVer1;
    this.glOptionsVer10 = glOptionsVer10;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout parameters. Attaching is done
    // separately below and needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves id holding the id that was not found and skips the return, so control
    // reaches the error code below.
    missingId: {
      id = R.id.gl_options;
      Guideline glOptions = ViewBindings.findChildViewById(rootView, id);
      if (glOptions == null) {
        break missingId;
      }

      id = R.id.gl_options_ver_1;
      Guideline glOptionsVer1 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer1 == null) {
        break missingId;
      }

      id = R.id.gl_options_ver_10;
      Guideline glOptionsVer10 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer10 == null) {
        break missingId;
      }

      return new KeyboardBinding((ConstraintLayout) rootView, glOptions, glOptionsVer1,
          glOptionsVer10);
    }
    // Example: with gl_options present but gl_options_ver_1 absent, id is R.id.gl_options_ver_1
    // here, and the message ends with a name like package:id/gl_options_ver_1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
