/*
 * Binds the item_message_sent layout. bind checks eight views under the root, including a
 * guideline, a profile container, name, status icon, message, time and a label text view, and an
 * inner ConstraintLayout. It passes them to the private constructor, which only stores them. Both
 * inflate overloads route through bind, so any instance has every field non-null. This holds on
 * each path that creates an instance. When a layout lacks one of the ids, bind throws at once, and
 * the exception message carries the resource name of the first id it could not find.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemMessageSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glOptionsVer1;

  /**
   * Despite its name, this is a ConstraintLayout; bind looks it up with that type, so a type
   * change in the layout must change both places.
   */
  @NonNull
  public final ConstraintLayout itemMessageSentProfileImageView;

  @NonNull
  public final TextView itemMessageSentProfileName;

  /**
   * A status icon, held as an ImageView.
   */
  @NonNull
  public final ImageView itemMessageSentStatus;

  @NonNull
  public final TextView itemMessageSentText;

  @NonNull
  public final TextView itemMessageSentTime;

  @NonNull
  public final TextView itemPatientLabelTextView;

  @NonNull
  public final ConstraintLayout layout;

  private ItemMessageSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glOptionsVer1, @NonNull ConstraintLayout itemMessageSentProfileImageView,
      @NonNull TextView itemMessageSentProfileName, @NonNull ImageView itemMessageSentStatus,
      @NonNull TextView itemMessageSentText, @NonNull TextView itemMessageSentTime,
      @NonNull TextView itemPatientLabelTextView, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.glOptionsVer1 = glOptionsVer1;
    this.itemMessageSentProfileImageView = itemMessageSentProfileImageView;
    this.itemMessageSentProfileName = itemMessageSentProfileName;
    this.itemMessageSentStatus = itemMessageSentStatus;
    this.itemMessageSentText = itemMessageSentText;
    this.itemMessageSentTime = itemMessageSentTime;
    this.itemPatientLabelTextView = itemPatientLabelTextView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is left to the branch below,
    // where a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in field order and stop at the first null. For example, if the name,
    // status and text views exist but item_patient_label_text_view does not, id holds that label's
    // id when the block is left, and the time view found before it is discarded.
    missingId: {
      id = R.id.gl_options_ver_1;
      Guideline glOptionsVer1 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer1 == null) {
        break missingId;
      }

      id = R.id.item_message_sent_profile_image_view;
      ConstraintLayout itemMessageSentProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentProfileImageView == null) {
        break missingId;
      }

      id = R.id.item_message_sent_profile_name;
      TextView itemMessageSentProfileName = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentProfileName == null) {
        break missingId;
      }

      id = R.id.item_message_sent_status;
      ImageView itemMessageSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentStatus == null) {
        break missingId;
      }

      id = R.id.item_message_sent_text;
      TextView itemMessageSentText = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentText == null) {
        break missingId;
      }

      id = R.id.item_message_sent_time;
      TextView itemMessageSentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageSentTime == null) {
        break missingId;
      }

      id = R.id.item_patient_label_text_view;
      TextView itemPatientLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemPatientLabelTextView == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with a different root type fails here with
      // ClassCastException, after all eight lookups have succeeded.
      return new ItemMessageSentBinding((ConstraintLayout) rootView, glOptionsVer1,
          itemMessageSentProfileImageView, itemMessageSentProfileName, itemMessageSentStatus,
          itemMessageSentText, itemMessageSentTime, itemPatientLabelTextView, layout);
    }
    // getResourceName converts the int id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
