/*
 * Binds the toolbar layout, whose root is an AppBarLayout, to typed fields: a content
 * ConstraintLayout, four image views and a title text view. The inflate overloads create the tree
 * and hand it to bind. bind casts the root, then looks up six children in a fixed order and builds
 * the instance only when all six are found. The first child not found stops binding with a
 * NullPointerException naming its id, and later children are not searched.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.torsania.mobile.R;

public final class LayoutToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Holds the root itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final AppBarLayout homeAppbar;

  @NonNull
  public final ConstraintLayout homeToolbarView;

  @NonNull
  public final ImageView mainBackImageView;

  @NonNull
  public final ImageView mainProfileImageView;

  @NonNull
  public final ImageView mainSettingsImageView;

  @NonNull
  public final ImageView mainSupportImageView;

  @NonNull
  public final TextView mainTitleTextView;

  private LayoutToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout homeAppbar,
      @NonNull ConstraintLayout homeToolbarView, @NonNull ImageView mainBackImageView,
      @NonNull ImageView mainProfileImageView, @NonNull ImageView mainSettingsImageView,
      @NonNull ImageView mainSupportImageView, @NonNull TextView mainTitleTextView) {
    this.rootView = rootView;
    this.homeAppbar = homeAppbar;
    this.homeToolbarView = homeToolbarView;
    this.mainBackImageView = mainBackImageView;
    this.mainProfileImageView = mainProfileImageView;
    this.mainSettingsImageView = mainSettingsImageView;
    this.mainSupportImageView = mainSupportImageView;
    this.mainTitleTextView = mainTitleTextView;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so a non-null parent only supplies layout parameters. If
    // attachToParent is true, parent must not be null, or addView fails.
    View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Cast, not looked up: the layout root must be an AppBarLayout, or bind throws
      // ClassCastException before any child is checked.
      AppBarLayout homeAppbar = (AppBarLayout) rootView;

      id = R.id.home_toolbar_view;
      ConstraintLayout homeToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarView == null) {
        break missingId;
      }

      // Four required image views follow. Their order only decides which missing id is reported
      // first.
      id = R.id.main_back_image_view;
      ImageView mainBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainBackImageView == null) {
        break missingId;
      }

      id = R.id.main_profile_image_view;
      ImageView mainProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileImageView == null) {
        break missingId;
      }

      id = R.id.main_settings_image_view;
      ImageView mainSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainSettingsImageView == null) {
        break missingId;
      }

      id = R.id.main_support_image_view;
      ImageView mainSupportImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainSupportImageView == null) {
        break missingId;
      }

      // Example: if both this view and main_settings_image_view are absent, the settings lookup
      // fails first, so only its id appears in the message.
      id = R.id.main_title_text_view;
      TextView mainTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleTextView == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so both root arguments refer to the same
      // view.
      return new LayoutToolbarBinding((AppBarLayout) rootView, homeAppbar, homeToolbarView,
          mainBackImageView, mainProfileImageView, mainSettingsImageView, mainSupportImageView,
          mainTitleTextView);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
