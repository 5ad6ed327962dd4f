/*
 * Gives the password-creation screen typed access to its views in fragment_create_password.
 * inflate creates the layout and passes the root to bind. bind looks up the keypad, the progress
 * bar and the hint in that order, and throws on the first one missing, naming its id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;
import ru.torsania.mobile.utils.view.PasswordInputView;

/**
 * Typed views for fragment_create_password: the code-password keypad, its hint and the
 * progress shown while the password is saved.
 */
public final class FragmentCreatePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The generic lookup casts its result to this type, so a view of another class under this id
   * throws a ClassCastException.
   */
  @NonNull
  public final PasswordInputView pivCreatePassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCreatePasswordHint;

  /**
   * The constructor is private, and bind calls it only after all three views were found, so no
   * field is ever null.
   */
  private FragmentCreatePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull PasswordInputView pivCreatePassword, @NonNull ProgressBar progressBar,
      @NonNull TextView tvCreatePasswordHint) {
    this.rootView = rootView;
    this.pivCreatePassword = pivCreatePassword;
    this.progressBar = progressBar;
    this.tvCreatePasswordHint = tvCreatePasswordHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as passing no parent and no attach, so the root keeps no layout params from
    // the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_create_password, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.piv_create_password;
      PasswordInputView pivCreatePassword = ViewBindings.findChildViewById(rootView, id);
      if (pivCreatePassword == null) {
        break missingId;
      }

      // fragment_enter_password uses this same id. The search stays under this root, so only this
      // layout's progress bar is found.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_create_password_hint;
      TextView tvCreatePasswordHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePasswordHint == null) {
        break missingId;
      }

      // The root of fragment_create_password must be a ConstraintLayout.
      return new FragmentCreatePasswordBinding((ConstraintLayout) rootView, pivCreatePassword,
          progressBar, tvCreatePasswordHint);
    }
    // The failing id is named in the message, for example ru.torsania.mobile:id/progressBar if the
    // progress bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
