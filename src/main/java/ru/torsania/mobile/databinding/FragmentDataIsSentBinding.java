/*
 * Gives the sent-data screen typed access to txt_description in fragment_data_is_sent. bind
 * requires that one view and throws an exception naming its id if it is absent.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

/**
 * Typed views for fragment_data_is_sent: the message the screen appends its reminder to.
 */
public final class FragmentDataIsSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is set once in the constructor, and bind never leaves it null.
   */
  @NonNull
  public final TextView txtDescription;

  /**
   * The constructor is private, so bind is the only way to create an instance.
   */
  private FragmentDataIsSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataIsSentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataIsSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_data_is_sent, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataIsSentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // There is only one lookup, so any failure names txt_description.
    missingId: {
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // The root of fragment_data_is_sent must be a ConstraintLayout.
      return new FragmentDataIsSentBinding((ConstraintLayout) rootView, txtDescription);
    }
    // Produces the full resource name for the message, for example
    // ru.torsania.mobile:id/txt_description.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets this exception instead of a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
