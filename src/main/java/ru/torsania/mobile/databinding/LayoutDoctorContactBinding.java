/*
 * Binds the doctor contact layout to typed fields: the root ConstraintLayout and two text views
 * found beneath it. The inflate overloads build the tree and call bind, the only place instances
 * are created. If a text view is not found, binding ends with a NullPointerException naming its
 * id.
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

public final class LayoutDoctorContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root that getRoot returns, because bind passes the root, cast to
   * ConstraintLayout, for both.
   */
  @NonNull
  public final ConstraintLayout doctorLayout;

  @NonNull
  public final TextView mainDescTextView;

  @NonNull
  public final TextView mainTitleTextView;

  private LayoutDoctorContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout doctorLayout, @NonNull TextView mainDescTextView,
      @NonNull TextView mainTitleTextView) {
    this.rootView = rootView;
    this.doctorLayout = doctorLayout;
    this.mainDescTextView = mainDescTextView;
    this.mainTitleTextView = mainTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDoctorContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDoctorContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here. Attaching happens on the next
    // lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_doctor_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDoctorContactBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The root is cast, not looked up, so a root of any other type throws ClassCastException
      // before any child is searched.
      ConstraintLayout doctorLayout = (ConstraintLayout) rootView;

      id = R.id.main_desc_text_view;
      TextView mainDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainDescTextView == null) {
        break missingId;
      }

      id = R.id.main_title_text_view;
      TextView mainTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleTextView == null) {
        break missingId;
      }

      return new LayoutDoctorContactBinding((ConstraintLayout) rootView, doctorLayout,
          mainDescTextView, mainTitleTextView);
    }
    // id holds whichever lookup failed. If the description view is not found, the title view is
    // never looked up, so only the first absence is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
