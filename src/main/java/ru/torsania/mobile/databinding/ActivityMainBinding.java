/*
 * Finds the views of the activity_main layout and holds them with their exact types, so the
 * activity reads them as fields instead of looking them up by id. inflate creates the layout and
 * hands its root to bind. bind checks each required view in turn, then either builds the binding
 * or throws an exception naming the first id it could not find.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.torsania.mobile.R;
import ru.torsania.mobile.ui.examination_audio.components.HorizontalNumberPicker;

/**
 * Typed views for activity_main: the floating sound button and the loudness picker over the
 * navigation host (the host is a {@code <fragment>} found through findNavController, not a field).
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * getRoot returns this field as the view to place on screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton animatedSoundButton;

  @NonNull
  public final HorizontalNumberPicker examinationLoudnessLevel;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every field it
   * sets is non-null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton animatedSoundButton,
      @NonNull HorizontalNumberPicker examinationLoudnessLevel) {
    this.rootView = rootView;
    this.animatedSoundButton = animatedSoundButton;
    this.examinationLoudnessLevel = examinationLoudnessLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are ignored, because no parent
    // exists to build LayoutParams from them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Views are looked up in the order below, so if both are absent the message names
    // animated_sound_button.
    missingId: {
      id = R.id.animated_sound_button;
      FloatingActionButton animatedSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (animatedSoundButton == null) {
        break missingId;
      }

      id = R.id.examination_loudness_level;
      HorizontalNumberPicker examinationLoudnessLevel = ViewBindings.findChildViewById(rootView, id);
      if (examinationLoudnessLevel == null) {
        break missingId;
      }

      // The root of activity_main must be a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, animatedSoundButton,
          examinationLoudnessLevel);
    }
    // getResourceName gives the full name, for example
    // ru.torsania.mobile:id/animated_sound_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
