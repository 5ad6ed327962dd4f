/*
 * Binds the fragment_settings layout: a send button with a progress bar, a settings list, a
 * version and status text and an included toolbar, under a ConstraintLayout root. The inflate
 * overloads inflate the layout and hand its root to bind, which finds each child by id. The
 * toolbar is found as a plain View and wrapped by LayoutToolbarBinding.bind, so toolbar2 exposes
 * that binding rather than a single view.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSendData;

  @NonNull
  public final ProgressBar progressBarSendData;

  @NonNull
  public final RecyclerView settingsRecyclerView;

  /**
   * Binding for the included toolbar layout, not the toolbar view itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar2;

  @NonNull
  public final TextView txtVersionAndStatus;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSendData, @NonNull ProgressBar progressBarSendData,
      @NonNull RecyclerView settingsRecyclerView, @NonNull LayoutToolbarBinding toolbar2,
      @NonNull TextView txtVersionAndStatus) {
    this.rootView = rootView;
    this.btnSendData = btnSendData;
    this.progressBarSendData = progressBarSendData;
    this.settingsRecyclerView = settingsRecyclerView;
    this.toolbar2 = toolbar2;
    this.txtVersionAndStatus = txtVersionAndStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so bind always receives the layout's own root.
    // The explicit addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id holding the resource id just tried. Lookups run in field
    // order, so if both btnSendData and txtVersionAndStatus are absent, only btnSendData is named.
    missingId: {
      id = R.id.btnSendData;
      MaterialButton btnSendData = ViewBindings.findChildViewById(rootView, id);
      if (btnSendData == null) {
        break missingId;
      }

      id = R.id.progressBarSendData;
      ProgressBar progressBarSendData = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSendData == null) {
        break missingId;
      }

      id = R.id.settings_recycler_view;
      RecyclerView settingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      View toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }
      // Wraps the toolbar view found above in its own binding. This runs only after the null
      // check, so LayoutToolbarBinding.bind never receives null from here.
      LayoutToolbarBinding binding_toolbar2 = LayoutToolbarBinding.bind(toolbar2);

      id = R.id.txtVersionAndStatus;
      TextView txtVersionAndStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionAndStatus == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnSendData,
          progressBarSendData, settingsRecyclerView, binding_toolbar2, txtVersionAndStatus);
    }
    // The name has the form package:type/entry, for example "ru.torsania.mobile:id/btnSendData",
    // which identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
