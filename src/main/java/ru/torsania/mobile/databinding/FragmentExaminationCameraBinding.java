/*
 * Gives fragment code direct, typed access to the nineteen child views of the
 * fragment_examination_camera layout and to its root. inflate builds the layout and hands it to
 * bind. bind looks up each child by id in a fixed order, then either wraps them all with the root
 * in a new instance or throws for the first id it cannot find. The constructor is private, so
 * instances come only from these factories, and every reference is final once set.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.torsania.mobile.R;

/**
 * Follows the same steps as the audio-screen binding in this package but against a different
 * layout; ids shared with it, such as examination_audio_appbar and guidline1, are searched only
 * inside this layout's tree.
 */
public final class FragmentExaminationCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonComment;

  @NonNull
  public final MaterialButton buttonComplete;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final MaterialButton buttonRecordAgain;

  @NonNull
  public final ImageView closeExamImage;

  @NonNull
  public final AppBarLayout examinationAudioAppbar;

  @NonNull
  public final Guideline guidline1;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final ConstraintLayout homeToolbarView;

  @NonNull
  public final AppBarLayout layoutDisconnectionProgress;

  @NonNull
  public final ImageView mainSettingsImageView;

  @NonNull
  public final TextView mainTitleTextView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FloatingActionButton redButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textViewExamName;

  @NonNull
  public final TextView txtBatteryLevel;

  @NonNull
  public final TextView txtTimer;

  /**
   * Declared as ImageView, so callers get only ImageView methods on it.
   */
  @NonNull
  public final ImageView viewPagerCamera;

  /**
   * Stores the references as given; bind is the only caller and has already rejected any missing
   * view, so no field can end up null.
   */
  private FragmentExaminationCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonComment, @NonNull MaterialButton buttonComplete,
      @NonNull MaterialButton buttonNext, @NonNull MaterialButton buttonRecordAgain,
      @NonNull ImageView closeExamImage, @NonNull AppBarLayout examinationAudioAppbar,
      @NonNull Guideline guidline1, @NonNull TextView helpText,
      @NonNull ConstraintLayout homeToolbarView,
      @NonNull AppBarLayout layoutDisconnectionProgress, @NonNull ImageView mainSettingsImageView,
      @NonNull TextView mainTitleTextView, @NonNull ProgressBar progress,
      @NonNull FloatingActionButton redButton, @NonNull TextView text,
      @NonNull TextView textViewExamName, @NonNull TextView txtBatteryLevel,
      @NonNull TextView txtTimer, @NonNull ImageView viewPagerCamera) {
    this.rootView = rootView;
    this.buttonComment = buttonComment;
    this.buttonComplete = buttonComplete;
    this.buttonNext = buttonNext;
    this.buttonRecordAgain = buttonRecordAgain;
    this.closeExamImage = closeExamImage;
    this.examinationAudioAppbar = examinationAudioAppbar;
    this.guidline1 = guidline1;
    this.helpText = helpText;
    this.homeToolbarView = homeToolbarView;
    this.layoutDisconnectionProgress = layoutDisconnectionProgress;
    this.mainSettingsImageView = mainSettingsImageView;
    this.mainTitleTextView = mainTitleTextView;
    this.progress = progress;
    this.redButton = redButton;
    this.text = text;
    this.textViewExamName = textViewExamName;
    this.txtBatteryLevel = txtBatteryLevel;
    this.txtTimer = txtTimer;
    this.viewPagerCamera = viewPagerCamera;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that every field was found beneath.
    return rootView;
  }

  @NonNull
  public static FragmentExaminationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent: the root's layout_ attributes have no parent to produce layout params
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and attaching is done by hand below, so root is always the
    // layout's own root, and bind can search beneath it.
    View root = inflater.inflate(R.layout.fragment_examination_camera, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so on a break the throw below knows
    // which view was missing.
    missingId: {
      id = R.id.button_comment;
      // findChildViewById returns null when no descendant has the id; a found view of another
      // class fails on this assignment with ClassCastException rather than reaching the null
      // check.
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

      id = R.id.button_record_again;
      MaterialButton buttonRecordAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordAgain == null) {
        break missingId;
      }

      id = R.id.close_exam_image;
      ImageView closeExamImage = ViewBindings.findChildViewById(rootView, id);
      if (closeExamImage == null) {
        break missingId;
      }

      id = R.id.examination_audio_appbar;
      AppBarLayout examinationAudioAppbar = ViewBindings.findChildViewById(rootView, id);
      if (examinationAudioAppbar == null) {
        break missingId;
      }

      id = R.id.guidline1;
      Guideline guidline1 = ViewBindings.findChildViewById(rootView, id);
      if (guidline1 == null) {
        break missingId;
      }

      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.home_toolbar_view;
      ConstraintLayout homeToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarView == null) {
        break missingId;
      }

      id = R.id.layout_disconnection_progress;
      AppBarLayout layoutDisconnectionProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisconnectionProgress == null) {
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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.red_button;
      FloatingActionButton redButton = ViewBindings.findChildViewById(rootView, id);
      if (redButton == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_view_exam_name;
      TextView textViewExamName = ViewBindings.findChildViewById(rootView, id);
      if (textViewExamName == null) {
        break missingId;
      }

      id = R.id.txt_battery_level;
      TextView txtBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtBatteryLevel == null) {
        break missingId;
      }

      id = R.id.txtTimer;
      TextView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      id = R.id.viewPagerCamera;
      ImageView viewPagerCamera = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCamera == null) {
        break missingId;
      }

      // Runs only after all 19 lookups succeed; the cast needs the inflated root to be a
      // ConstraintLayout.
      return new FragmentExaminationCameraBinding((ConstraintLayout) rootView, buttonComment,
          buttonComplete, buttonNext, buttonRecordAgain, closeExamImage, examinationAudioAppbar,
          guidline1, helpText, homeToolbarView, layoutDisconnectionProgress, mainSettingsImageView,
          mainTitleTextView, progress, redButton, text, textViewExamName, txtBatteryLevel,
          txtTimer, viewPagerCamera);
    }
    // Example: in a layout lacking red_button, the lookups up to progress succeed, id is left at
    // R.id.red_button, and the message ends with the resource name resolved for that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
