/*
 * Holds typed references to the views of the fragment_examination_audio layout, so fragment code
 * can reach them without repeated lookups. A caller gets an instance either from inflate, which
 * builds the layout and then calls bind, or from bind on a view that is already inflated. The
 * private constructor is reached only through bind. bind resolves every required child by id, and
 * the first one it cannot find stops the lookup with a NullPointerException that names that id.
 * After that every reference is final and points into the tree under getRoot.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.torsania.mobile.R;
import ru.torsania.mobile.ui.components.audiovisualizer.BarVisualizer;
import ru.torsania.mobile.ui.examination_audio.components.HorizontalNumberPicker;

/**
 * Each public field is final and assigned once, so a binding stays tied to the one view tree it
 * was built from; inflating the layout again needs a new binding.
 */
public final class FragmentExaminationAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonComment;

  @NonNull
  public final MaterialButton buttonComplete;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final MaterialButton buttonPlayAudio;

  @NonNull
  public final MaterialButton buttonRecordAgain;

  @NonNull
  public final FloatingActionButton buttonRecordAudio;

  @NonNull
  public final MaterialButton buttonSelect;

  @NonNull
  public final MaterialButton buttonStop;

  @NonNull
  public final ImageView closeExamImage;

  @NonNull
  public final TextView countdownTimerText;

  @NonNull
  public final AppBarLayout examinationAudioAppbar;

  /**
   * The view class of this field and of recorderVisualizer comes from this app's own packages, so
   * a layout that declares another class under these ids fails in bind.
   */
  @NonNull
  public final HorizontalNumberPicker examinationLoudnessLevel;

  @NonNull
  public final Guideline guidline1;

  /**
   * Held as a plain View, unlike guidline1, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View guidline2;

  @NonNull
  public final ConstraintLayout homeToolbarView;

  @NonNull
  public final ImageView mainSettingsImageView;

  @NonNull
  public final TextView mainTitleTextView;

  @NonNull
  public final BarVisualizer recorderVisualizer;

  @NonNull
  public final TextView textViewExamName;

  @NonNull
  public final TextView txtAutoForward;

  @NonNull
  public final TextView txtBatteryLevel;

  @NonNull
  public final TextView txtRecording;

  @NonNull
  public final ViewPager2 viewPagerCheckPulse;

  /**
   * Does no null checks of its own; the non-null guarantee comes from bind, which reaches this
   * call only once every lookup has returned a view.
   */
  private FragmentExaminationAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonComment, @NonNull MaterialButton buttonComplete,
      @NonNull MaterialButton buttonNext, @NonNull MaterialButton buttonPlayAudio,
      @NonNull MaterialButton buttonRecordAgain,
      @NonNull FloatingActionButton buttonRecordAudio, @NonNull MaterialButton buttonSelect,
      @NonNull MaterialButton buttonStop, @NonNull ImageView closeExamImage,
      @NonNull TextView countdownTimerText, @NonNull AppBarLayout examinationAudioAppbar,
      @NonNull HorizontalNumberPicker examinationLoudnessLevel, @NonNull Guideline guidline1,
      @NonNull View guidline2, @NonNull ConstraintLayout homeToolbarView,
      @NonNull ImageView mainSettingsImageView, @NonNull TextView mainTitleTextView,
      @NonNull BarVisualizer recorderVisualizer, @NonNull TextView textViewExamName,
      @NonNull TextView txtAutoForward, @NonNull TextView txtBatteryLevel,
      @NonNull TextView txtRecording, @NonNull ViewPager2 viewPagerCheckPulse) {
    this.rootView = rootView;
    this.buttonComment = buttonComment;
    this.buttonComplete = buttonComplete;
    this.buttonNext = buttonNext;
    this.buttonPlayAudio = buttonPlayAudio;
    this.buttonRecordAgain = buttonRecordAgain;
    this.buttonRecordAudio = buttonRecordAudio;
    this.buttonSelect = buttonSelect;
    this.buttonStop = buttonStop;
    this.closeExamImage = closeExamImage;
    this.countdownTimerText = countdownTimerText;
    this.examinationAudioAppbar = examinationAudioAppbar;
    this.examinationLoudnessLevel = examinationLoudnessLevel;
    this.guidline1 = guidline1;
    this.guidline2 = guidline2;
    this.homeToolbarView = homeToolbarView;
    this.mainSettingsImageView = mainSettingsImageView;
    this.mainTitleTextView = mainTitleTextView;
    this.recorderVisualizer = recorderVisualizer;
    this.textViewExamName = textViewExamName;
    this.txtAutoForward = txtAutoForward;
    this.txtBatteryLevel = txtBatteryLevel;
    this.txtRecording = txtRecording;
    this.viewPagerCheckPulse = viewPagerCheckPulse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout the binding was built from, the view that every field was found
    // beneath.
    return rootView;
  }

  @NonNull
  public static FragmentExaminationAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes get no parent to build layout params
    // from, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so the returned root is the
    // layout's own root rather than the parent; a given parent still supplies the layout params
    // for the root.
    View root = inflater.inflate(R.layout.fragment_examination_audio, parent, false);
    // A true attachToParent needs a non-null parent, because the root is then added with
    // parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below, while id still
    // holds the id that was being looked up.
    missingId: {
      id = R.id.button_comment;
      // findChildViewById searches the descendants of rootView for the id and yields null when
      // none matches; a match of another class fails on the assignment with ClassCastException
      // instead of reaching the null check. The lookups run in the order listed, so the first
      // missing view in this order is the one reported.
      MaterialButton buttonComment = ViewBindings.findChildViewById(rootView, id);
      if (buttonComment == null) {
        break missingId;
      }

      id = R.id.button_complete;
      MaterialButton buttonComplete = ViewBindings.findChildViewById(rootView, id);
      if (buttonComplete == null) {
        break missingId;
      }

      id = R.id.button_next;
      MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_play_audio;
      MaterialButton buttonPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayAudio == null) {
        break missingId;
      }

      id = R.id.button_record_again;
      MaterialButton buttonRecordAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordAgain == null) {
        break missingId;
      }

      id = R.id.button_record_audio;
      FloatingActionButton buttonRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordAudio == null) {
        break missingId;
      }

      id = R.id.button_select;
      MaterialButton buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.button_stop;
      MaterialButton buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.close_exam_image;
      ImageView closeExamImage = ViewBindings.findChildViewById(rootView, id);
      if (closeExamImage == null) {
        break missingId;
      }

      id = R.id.countdown_timer_Text;
      TextView countdownTimerText = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerText == null) {
        break missingId;
      }

      id = R.id.examination_audio_appbar;
      AppBarLayout examinationAudioAppbar = ViewBindings.findChildViewById(rootView, id);
      if (examinationAudioAppbar == null) {
        break missingId;
      }

      id = R.id.examination_loudness_level;
      HorizontalNumberPicker examinationLoudnessLevel = ViewBindings.findChildViewById(rootView, id);
      if (examinationLoudnessLevel == null) {
        break missingId;
      }

      id = R.id.guidline1;
      Guideline guidline1 = ViewBindings.findChildViewById(rootView, id);
      if (guidline1 == null) {
        break missingId;
      }

      id = R.id.guidline2;
      View guidline2 = ViewBindings.findChildViewById(rootView, id);
      if (guidline2 == null) {
        break missingId;
      }

      id = R.id.home_toolbar_view;
      ConstraintLayout homeToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarView == null) {
        break missingId;
      }

      id = R.id.main_settings_image_view;
      ImageView mainSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainSettingsImageView == null) {
        break missingId;
      }

      id = R.id.main_title_text_view;
      TextView mainTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleTextView == null) {
        break missingId;
      }

      id = R.id.recorderVisualizer;
      BarVisualizer recorderVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (recorderVisualizer == null) {
        break missingId;
      }

      id = R.id.text_view_exam_name;
      TextView textViewExamName = ViewBindings.findChildViewById(rootView, id);
      if (textViewExamName == null) {
        break missingId;
      }

      id = R.id.txtAutoForward;
      TextView txtAutoForward = ViewBindings.findChildViewById(rootView, id);
      if (txtAutoForward == null) {
        break missingId;
      }

      id = R.id.txt_battery_level;
      TextView txtBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtBatteryLevel == null) {
        break missingId;
      }

      id = R.id.txt_recording;
      TextView txtRecording = ViewBindings.findChildViewById(rootView, id);
      if (txtRecording == null) {
        break missingId;
      }

      id = R.id.viewPagerCheckPulse;
      ViewPager2 viewPagerCheckPulse = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCheckPulse == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed; the cast needs the inflated root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentExaminationAudioBinding((ConstraintLayout) rootView, buttonComment,
          buttonComplete, buttonNext, buttonPlayAudio, buttonRecordAgain, buttonRecordAudio,
          buttonSelect, buttonStop, closeExamImage, countdownTimerText, examinationAudioAppbar,
          examinationLoudnessLevel, guidline1, guidline2, homeToolbarView, mainSettingsImageView,
          mainTitleTextView, recorderVisualizer, textViewExamName, txtAutoForward, txtBatteryLevel,
          txtRecording, viewPagerCheckPulse);
    }
    // Example: if button_comment is found but button_complete is not, the break happens with id
    // set to R.id.button_complete, and getResourceName turns that into a package:type/entry name
    // ending in id/button_complete, which is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
