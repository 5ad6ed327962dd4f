/*
 * Gives the password-entry screen typed access to its views in fragment_enter_password. inflate
 * creates the layout and passes the root to bind. bind looks up the keypad and then the progress
 * bar, and throws on the first one missing.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;
import ru.torsania.mobile.utils.view.PasswordInputView;

/**
 * Typed views for fragment_enter_password: the code-password keypad and the progress shown
 * after a correct entry.
 */
public final class FragmentEnterPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup casts to this type, so a view of another class under this id throws a
   * ClassCastException.
   */
  @NonNull
  public final PasswordInputView pivEnterPassword;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The constructor is private and is reached only from bind, once both views are found.
   */
  private FragmentEnterPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull PasswordInputView pivEnterPassword, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.pivEnterPassword = pivEnterPassword;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for no parent and no attach, so the root gets no layout params from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_enter_password, parent, false);
    // A non-null parent is needed when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.piv_enter_password;
      PasswordInputView pivEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (pivEnterPassword == null) {
        break missingId;
      }

      // fragment_create_password uses this same id. The search stays under this root, so the other
      // layout's progress bar is never returned.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root of fragment_enter_password must be a ConstraintLayout.
      return new FragmentEnterPasswordBinding((ConstraintLayout) rootView, pivEnterPassword,
          progressBar);
    }
    // The value left in id names the failing view, for example
    // ru.torsania.mobile:id/piv_enter_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
