/*
 * Gives the info screen typed access to its views in fragment_info. inflate creates the layout and
 * passes the root to bind. bind looks up the indicator text, the progress bar and the list in that
 * order, and throws on the first one missing, naming its id.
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

import ru.torsania.mobile.R;

/**
 * Typed views for fragment_info: the instruction pager, its progress bar and the battery text.
 */
public final class FragmentInfoBinding implements ViewBinding {
  /**
   * getRoot returns this view, which contains the three views below.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView infoIndicatorTextView;

  @NonNull
  public final ProgressBar infoProgressBar;

  /**
   * This binding only finds the list; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView infoRecyclerView;

  /**
   * The constructor is private, and bind calls it only after all three lookups succeed.
   */
  private FragmentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView infoIndicatorTextView, @NonNull ProgressBar infoProgressBar,
      @NonNull RecyclerView infoRecyclerView) {
    this.rootView = rootView;
    this.infoIndicatorTextView = infoIndicatorTextView;
    this.infoProgressBar = infoProgressBar;
    this.infoRecyclerView = infoRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind() checks the views before the root is added to a parent.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    // If attachToParent is true and parent is null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The order matters only for the error message: if all three views are absent, it names
    // info_indicator_text_view.
    missingId: {
      id = R.id.info_indicator_text_view;
      TextView infoIndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoIndicatorTextView == null) {
        break missingId;
      }

      // fragment_info_firstrun uses this same id, but each lookup is limited to the given root.
      id = R.id.info_progress_bar;
      ProgressBar infoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (infoProgressBar == null) {
        break missingId;
      }

      id = R.id.info_recycler_view;
      RecyclerView infoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (infoRecyclerView == null) {
        break missingId;
      }

      // The root of fragment_info must be a ConstraintLayout.
      return new FragmentInfoBinding((ConstraintLayout) rootView, infoIndicatorTextView,
          infoProgressBar, infoRecyclerView);
    }
    // Gives the full resource name of the first missing view, for example
    // ru.torsania.mobile:id/info_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
