/*
 * Gives typed access to the views of the item_info_page layout. You either inflate the layout here
 * or pass an existing root to bind. bind finds all thirteen child views by ID and stores them in
 * final fields. It fails fast if any of them is absent. After that, callers read buttons, texts,
 * images, the progress bar and the nested layouts straight from the fields, and use getRoot to
 * place the whole layout.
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

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class ItemInfoPageBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot. bind casts the view passed to it into this
   * type, so the layout's top element must be a ConstraintLayout or bind throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ConstraintLayout bottomActionsLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout bottomProgressLayout;

  @NonNull
  public final Guideline glOptionsVer1;

  @NonNull
  public final TextView infoPageDescriptionTextView;

  @NonNull
  public final ImageView infoPageImageView;

  @NonNull
  public final MaterialButton infoPageNextButton;

  @NonNull
  public final ProgressBar infoPageProgress;

  @NonNull
  public final MaterialButton infoPageProgressCancelButton;

  @NonNull
  public final MaterialButton infoPageSkipButton;

  @NonNull
  public final TextView infoPageTitleTextView;

  @NonNull
  public final ImageView itemInfoForward;

  /**
   * The constructor is private, so bind is the only way to build an instance, and by then every
   * argument has been checked as non-null.
   */
  private ItemInfoPageBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull ConstraintLayout bottomActionsLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull ConstraintLayout bottomProgressLayout, @NonNull Guideline glOptionsVer1,
      @NonNull TextView infoPageDescriptionTextView, @NonNull ImageView infoPageImageView,
      @NonNull MaterialButton infoPageNextButton, @NonNull ProgressBar infoPageProgress,
      @NonNull MaterialButton infoPageProgressCancelButton, @NonNull MaterialButton infoPageSkipButton,
      @NonNull TextView infoPageTitleTextView, @NonNull ImageView itemInfoForward) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomActionsLayout = bottomActionsLayout;
    this.bottomLayout = bottomLayout;
    this.bottomProgressLayout = bottomProgressLayout;
    this.glOptionsVer1 = glOptionsVer1;
    this.infoPageDescriptionTextView = infoPageDescriptionTextView;
    this.infoPageImageView = infoPageImageView;
    this.infoPageNextButton = infoPageNextButton;
    this.infoPageProgress = infoPageProgress;
    this.infoPageProgressCancelButton = infoPageProgressCancelButton;
    this.infoPageSkipButton = infoPageSkipButton;
    this.infoPageTitleTextView = infoPageTitleTextView;
    this.itemInfoForward = itemInfoForward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must add it to a parent itself.
   */
  @NonNull
  public static ItemInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the inflater can build fitting layout params for the root.
    // attachToRoot is kept false because with true the inflater would return the parent instead of
    // the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.item_info_page, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly. The
    // one-argument inflate avoids this by always passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by ID in a fixed order. The first ID not found ends the lookups, and later
   * views are not searched. For example, if bottom_layout is absent, id still holds
   * R.id.bottom_layout when the block is left, so the error names that resource.
   */
  @NonNull
  public static ItemInfoPageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Every lookup sets id before searching, so when a break happens, id always names the view
    // that failed, not one that was found earlier.
    missingId: {
      id = R.id.action_button;
      // findChildViewById returns the result typed to the local variable. If the layout holds a
      // view of another class under this ID, the assignment fails with ClassCastException rather
      // than returning null.
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_actions_layout;
      ConstraintLayout bottomActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_progress_layout;
      ConstraintLayout bottomProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgressLayout == null) {
        break missingId;
      }

      id = R.id.gl_options_ver_1;
      Guideline glOptionsVer1 = ViewBindings.findChildViewById(rootView, id);
      if (glOptionsVer1 == null) {
        break missingId;
      }

      id = R.id.info_page_description_text_view;
      TextView infoPageDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.info_page_image_view;
      ImageView infoPageImageView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageImageView == null) {
        break missingId;
      }

      id = R.id.info_page_next_button;
      MaterialButton infoPageNextButton = ViewBindings.findChildViewById(rootView, id);
      if (infoPageNextButton == null) {
        break missingId;
      }

      id = R.id.info_page_progress;
      ProgressBar infoPageProgress = ViewBindings.findChildViewById(rootView, id);
      if (infoPageProgress == null) {
        break missingId;
      }

      id = R.id.info_page_progress_cancel_button;
      MaterialButton infoPageProgressCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (infoPageProgressCancelButton == null) {
        break missingId;
      }

      id = R.id.info_page_skip_button;
      MaterialButton infoPageSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (infoPageSkipButton == null) {
        break missingId;
      }

      id = R.id.info_page_title_text_view;
      TextView infoPageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageTitleTextView == null) {
        break missingId;
      }

      id = R.id.item_info_forward;
      ImageView itemInfoForward = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoForward == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups succeeded.
      return new ItemInfoPageBinding((ConstraintLayout) rootView, actionButton, bottomActionsLayout,
          bottomLayout, bottomProgressLayout, glOptionsVer1, infoPageDescriptionTextView,
          infoPageImageView, infoPageNextButton, infoPageProgress, infoPageProgressCancelButton,
          infoPageSkipButton, infoPageTitleTextView, itemInfoForward);
    }
    // getResourceName gives the full "package:type/entry" name, so the message shows which layout
    // ID was missing, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
