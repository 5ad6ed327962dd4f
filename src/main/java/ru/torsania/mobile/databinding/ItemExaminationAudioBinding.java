/*
 * Holds the item_examination_audio layout's ConstraintLayout root and its two ImageViews. inflate
 * creates the tree from the resource and calls bind. bind throws with the missing view's resource
 * name unless both images are found.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemExaminationAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemExaminationAudioBackgroudn;

  @NonNull
  public final ImageView itemExaminationAudioPoint;

  /**
   * Built only by bind, after both ImageViews have been located.
   */
  private ItemExaminationAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemExaminationAudioBackgroudn,
      @NonNull ImageView itemExaminationAudioPoint) {
    this.rootView = rootView;
    this.itemExaminationAudioBackgroudn = itemExaminationAudioBackgroudn;
    this.itemExaminationAudioPoint = itemExaminationAudioPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The flag below decides attachment and needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.item_examination_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationAudioBinding bind(@NonNull View rootView) {
    int id;
    // Checks item_examination_audio_backgroudn before item_examination_audio_point, so if both are
    // absent the first id is named in the exception.
    missingId: {
      id = R.id.item_examination_audio_backgroudn;
      ImageView itemExaminationAudioBackgroudn = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationAudioBackgroudn == null) {
        break missingId;
      }

      id = R.id.item_examination_audio_point;
      ImageView itemExaminationAudioPoint = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationAudioPoint == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout.
      return new ItemExaminationAudioBinding((ConstraintLayout) rootView,
          itemExaminationAudioBackgroudn, itemExaminationAudioPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
