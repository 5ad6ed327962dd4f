/*
 * Gives typed access to the views of the fragment_examination_finish layout. Either inflate
 * overload inflates that layout and passes its root to bind. bind looks up nine descendant views
 * by ID in a fixed order and builds the holder only when every one is found. Otherwise it throws a
 * NullPointerException naming the first ID that failed. All fields are final and set once in the
 * private constructor, so a binding always describes the one view tree it was built from.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.torsania.mobile.R;

public final class FragmentExaminationFinishBinding implements ViewBinding {
  /**
   * The inflated or passed-in root, cast to ConstraintLayout in bind; it is private and reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSendData;

  @NonNull
  public final CardView examFinishConnectToNetworkView;

  @NonNull
  public final FloatingActionButton fabDecision;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progress2;

  @NonNull
  public final RecyclerView recyclerVideDataPreview;

  @NonNull
  public final CardView sendDataProgress;

  @NonNull
  public final TextView txtDecision;

  @NonNull
  public final CardView videoPreviewLayout;

  private FragmentExaminationFinishBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSendData, @NonNull CardView examFinishConnectToNetworkView,
      @NonNull FloatingActionButton fabDecision, @NonNull ProgressBar progress,
      @NonNull ProgressBar progress2, @NonNull RecyclerView recyclerVideDataPreview,
      @NonNull CardView sendDataProgress, @NonNull TextView txtDecision,
      @NonNull CardView videoPreviewLayout) {
    this.rootView = rootView;
    this.btnSendData = btnSendData;
    this.examFinishConnectToNetworkView = examFinishConnectToNetworkView;
    this.fabDecision = fabDecision;
    this.progress = progress;
    this.progress2 = progress2;
    this.recyclerVideDataPreview = recyclerVideDataPreview;
    this.sendDataProgress = sendDataProgress;
    this.txtDecision = txtDecision;
    this.videoPreviewLayout = videoPreviewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExaminationFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater gives the root no layout parameters from a container and
    // leaves it detached, so adding it anywhere is the caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExaminationFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the parent only supplies layout parameters and the
    // attach happens below with addView. With true, inflate would return the parent rather than
    // the layout root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_examination_finish, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent is dereferenced here, so a non-null
      // parent is required in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExaminationFinishBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_send_data;
      // findChildViewById returns null rather than throwing when no descendant has the ID, and
      // each null check below relies on that.
      MaterialButton btnSendData = ViewBindings.findChildViewById(rootView, id);
      if (btnSendData == null) {
        break missingId;
      }

      id = R.id.exam_finish_connect_to_network_view;
      CardView examFinishConnectToNetworkView = ViewBindings.findChildViewById(rootView, id);
      if (examFinishConnectToNetworkView == null) {
        break missingId;
      }

      id = R.id.fabDecision;
      FloatingActionButton fabDecision = ViewBindings.findChildViewById(rootView, id);
      if (fabDecision == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress2;
      ProgressBar progress2 = ViewBindings.findChildViewById(rootView, id);
      if (progress2 == null) {
        break missingId;
      }

      id = R.id.recycler_vide_data_preview;
      RecyclerView recyclerVideDataPreview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerVideDataPreview == null) {
        break missingId;
      }

      id = R.id.send_data_progress;
      CardView sendDataProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendDataProgress == null) {
        break missingId;
      }

      id = R.id.txtDecision;
      TextView txtDecision = ViewBindings.findChildViewById(rootView, id);
      if (txtDecision == null) {
        break missingId;
      }

      id = R.id.video_preview_layout;
      CardView videoPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. No ID lookup
      // covers the root itself.
      return new FragmentExaminationFinishBinding((ConstraintLayout) rootView, btnSendData,
          examFinishConnectToNetworkView, fabDecision, progress, progress2, recyclerVideDataPreview,
          sendDataProgress, txtDecision, videoPreviewLayout);
    }
    // Example: if btn_send_data is found but exam_finish_connect_to_network_view is not, id still
    // holds the second ID at the break, so the message names that view. The seven views after it
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
