/*
 * Binds the item_add_patient layout: a CardView root with an avatar image, an add button, a
 * barrier, a full-name text, an inner ConstraintLayout and an error-message text. Both inflate
 * overloads end in bind, which looks up the six children by id in declaration order. It builds the
 * instance only when all are present, so callers can use every field without null checks.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemAddPatientBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView itemAddPatientAvatar;

  @NonNull
  public final Button itemAddPatientButtonAdd;

  /**
   * A Barrier is a ConstraintLayout helper that positions other views rather than drawing
   * anything; it must still exist under this id for bind to succeed.
   */
  @NonNull
  public final Barrier itemAddPatientHeader;

  @NonNull
  public final TextView itemPatientFullnameTextView;

  /**
   * Inner container, distinct from the CardView root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout itemPatientLayout;

  @NonNull
  public final TextView patientListErrorMessage;

  private ItemAddPatientBinding(@NonNull CardView rootView,
      @NonNull ImageView itemAddPatientAvatar, @NonNull Button itemAddPatientButtonAdd,
      @NonNull Barrier itemAddPatientHeader, @NonNull TextView itemPatientFullnameTextView,
      @NonNull ConstraintLayout itemPatientLayout, @NonNull TextView patientListErrorMessage) {
    this.rootView = rootView;
    this.itemAddPatientAvatar = itemAddPatientAvatar;
    this.itemAddPatientButtonAdd = itemAddPatientButtonAdd;
    this.itemAddPatientHeader = itemAddPatientHeader;
    this.itemPatientFullnameTextView = itemPatientFullnameTextView;
    this.itemPatientLayout = itemPatientLayout;
    this.patientListErrorMessage = patientListErrorMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPatientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params matching the parent
    // without attaching it. attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_add_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPatientBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id it is about to search for, and a null result jumps to the exception
    // with that id. For example, if the barrier is missing, id is left at
    // R.id.item_add_patient_header after the avatar and button succeeded.
    missingId: {
      id = R.id.item_add_patient_avatar;
      ImageView itemAddPatientAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemAddPatientAvatar == null) {
        break missingId;
      }

      id = R.id.item_add_patient_button_add;
      Button itemAddPatientButtonAdd = ViewBindings.findChildViewById(rootView, id);
      if (itemAddPatientButtonAdd == null) {
        break missingId;
      }

      id = R.id.item_add_patient_header;
      Barrier itemAddPatientHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemAddPatientHeader == null) {
        break missingId;
      }

      id = R.id.item_patient_fullname_text_view;
      TextView itemPatientFullnameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientFullnameTextView == null) {
        break missingId;
      }

      id = R.id.item_patient_layout;
      ConstraintLayout itemPatientLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientLayout == null) {
        break missingId;
      }

      id = R.id.patient_list_error_message;
      TextView patientListErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (patientListErrorMessage == null) {
        break missingId;
      }

      // The root cast requires a CardView at the top of the layout; otherwise it throws
      // ClassCastException.
      return new ItemAddPatientBinding((CardView) rootView, itemAddPatientAvatar,
          itemAddPatientButtonAdd, itemAddPatientHeader, itemPatientFullnameTextView,
          itemPatientLayout, patientListErrorMessage);
    }
    // Resolves the failed id to a resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
