/*
 * Holds typed references to nine views inside the item_setting_patient layout, whose root is a
 * ConstraintLayout. An instance comes either from inflate, which inflates the layout and hands the
 * root to bind, or from calling bind on a view that is already inflated. bind looks up each view
 * by id in a fixed order. It then either builds the object with all nine views or throws, naming
 * the first id it could not find. Every field is final and set once, so a built instance never
 * holds a missing view.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemSettingPatientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemSettingsPatientDescription1;

  @NonNull
  public final TextView itemSettingsPatientDescription2;

  @NonNull
  public final TextView itemSettingsPatientDescription3;

  @NonNull
  public final TextView itemSettingsPatientTitle1;

  @NonNull
  public final TextView itemSettingsPatientTitle2;

  @NonNull
  public final TextView itemSettingsPatientTitle3;

  /**
   * This is the only field that is not a TextView. bind assigns the lookup result to this type, so
   * a view with id scrollbar of another class throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final HorizontalScrollView scrollbar;

  @NonNull
  public final TextView settingsPatientNameItemTextView;

  @NonNull
  public final TextView settingsPatientStatusItemTextView;

  /**
   * The constructor is private, so instances come only from bind, which passes views it has
   * already checked are non-null.
   */
  private ItemSettingPatientBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemSettingsPatientDescription1,
      @NonNull TextView itemSettingsPatientDescription2,
      @NonNull TextView itemSettingsPatientDescription3, @NonNull TextView itemSettingsPatientTitle1,
      @NonNull TextView itemSettingsPatientTitle2, @NonNull TextView itemSettingsPatientTitle3,
      @NonNull HorizontalScrollView scrollbar, @NonNull TextView settingsPatientNameItemTextView,
      @NonNull TextView settingsPatientStatusItemTextView) {
    this.rootView = rootView;
    this.itemSettingsPatientDescription1 = itemSettingsPatientDescription1;
    this.itemSettingsPatientDescription2 = itemSettingsPatientDescription2;
    this.itemSettingsPatientDescription3 = itemSettingsPatientDescription3;
    this.itemSettingsPatientTitle1 = itemSettingsPatientTitle1;
    this.itemSettingsPatientTitle2 = itemSettingsPatientTitle2;
    this.itemSettingsPatientTitle3 = itemSettingsPatientTitle3;
    this.scrollbar = scrollbar;
    this.settingsPatientNameItemTextView = settingsPatientNameItemTextView;
    this.settingsPatientStatusItemTextView = settingsPatientStatusItemTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingPatientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the item root itself rather than the
    // parent. A non-null parent still supplies LayoutParams. Attaching is done by hand below, so
    // bind receives the item root in both cases.
    View root = inflater.inflate(R.layout.item_setting_patient, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingPatientBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Lookups run in the order of the fields. If description2 and title1 are both absent, the
    // block breaks at description2 with id still holding item_settings_patient_description2, so
    // that is the only name reported.
    missingId: {
      id = R.id.item_settings_patient_description1;
      TextView itemSettingsPatientDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientDescription1 == null) {
        break missingId;
      }

      id = R.id.item_settings_patient_description2;
      TextView itemSettingsPatientDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientDescription2 == null) {
        break missingId;
      }

      id = R.id.item_settings_patient_description3;
      TextView itemSettingsPatientDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientDescription3 == null) {
        break missingId;
      }

      id = R.id.item_settings_patient_title1;
      TextView itemSettingsPatientTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientTitle1 == null) {
        break missingId;
      }

      id = R.id.item_settings_patient_title2;
      TextView itemSettingsPatientTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientTitle2 == null) {
        break missingId;
      }

      id = R.id.item_settings_patient_title3;
      TextView itemSettingsPatientTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsPatientTitle3 == null) {
        break missingId;
      }

      id = R.id.scrollbar;
      HorizontalScrollView scrollbar = ViewBindings.findChildViewById(rootView, id);
      if (scrollbar == null) {
        break missingId;
      }

      id = R.id.settings_patient_name_item_text_view;
      TextView settingsPatientNameItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsPatientNameItemTextView == null) {
        break missingId;
      }

      id = R.id.settings_patient_status_item_text_view;
      TextView settingsPatientStatusItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsPatientStatusItemTextView == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout root. Any other root type throws
      // ClassCastException here, after all nine lookups have succeeded.
      return new ItemSettingPatientBinding((ConstraintLayout) rootView,
          itemSettingsPatientDescription1, itemSettingsPatientDescription2,
          itemSettingsPatientDescription3, itemSettingsPatientTitle1, itemSettingsPatientTitle2,
          itemSettingsPatientTitle3, scrollbar, settingsPatientNameItemTextView,
          settingsPatientStatusItemTextView);
    }
    // id still holds the id of the lookup that failed. getResourceName turns it into a
    // package:type/name string, so the message names the view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
