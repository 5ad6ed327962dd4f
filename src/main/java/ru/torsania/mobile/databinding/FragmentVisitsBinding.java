/*
 * Binds the fragment_visits layout under a ConstraintLayout root: three buttons, a chat container,
 * a swipe-to-refresh layout, a visit list, a queue info card, a status text and an included
 * toolbar. The inflate overloads produce the root view and pass it to bind, the only place
 * instances are built. So a FragmentVisitsBinding exists only when all nine children were found.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class FragmentVisitsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton homeChatButton;

  @NonNull
  public final FrameLayout homeChatLayout;

  @NonNull
  public final MaterialButton homeStartExaminationButton;

  @NonNull
  public final MaterialButton homeStartTestButton;

  @NonNull
  public final SwipeRefreshLayout homeVisitSwipeToRefreshLayout;

  @NonNull
  public final RecyclerView homeVisitsRecyclerView;

  @NonNull
  public final CardView queueInfo;

  @NonNull
  public final TextView queueInfoStatus;

  /**
   * Named toolbar here and looked up by R.id.toolbar, while the settings and visit details
   * bindings use R.id.toolbar2; all three hold the same LayoutToolbarBinding type.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentVisitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton homeChatButton, @NonNull FrameLayout homeChatLayout,
      @NonNull MaterialButton homeStartExaminationButton,
      @NonNull MaterialButton homeStartTestButton,
      @NonNull SwipeRefreshLayout homeVisitSwipeToRefreshLayout,
      @NonNull RecyclerView homeVisitsRecyclerView, @NonNull CardView queueInfo,
      @NonNull TextView queueInfoStatus, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.homeChatButton = homeChatButton;
    this.homeChatLayout = homeChatLayout;
    this.homeStartExaminationButton = homeStartExaminationButton;
    this.homeStartTestButton = homeStartTestButton;
    this.homeVisitSwipeToRefreshLayout = homeVisitSwipeToRefreshLayout;
    this.homeVisitsRecyclerView = homeVisitsRecyclerView;
    this.queueInfo = queueInfo;
    this.queueInfoStatus = queueInfoStatus;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and nothing attached; the caller places getRoot() in the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent. Attaching is done afterwards by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_visits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitsBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups follow in a fixed order, and each writes id first, so a null result leaves id
    // at that view's id. For example, if home_chat_layout is absent, the chat button is found
    // first, id becomes R.id.home_chat_layout, the lookup fails and the message names that id.
    missingId: {
      id = R.id.home_chat_button;
      MaterialButton homeChatButton = ViewBindings.findChildViewById(rootView, id);
      if (homeChatButton == null) {
        break missingId;
      }

      id = R.id.home_chat_layout;
      FrameLayout homeChatLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeChatLayout == null) {
        break missingId;
      }

      id = R.id.home_start_examination_button;
      MaterialButton homeStartExaminationButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStartExaminationButton == null) {
        break missingId;
      }

      id = R.id.home_start_test_button;
      MaterialButton homeStartTestButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStartTestButton == null) {
        break missingId;
      }

      id = R.id.home_visit_swipe_to_refresh_layout;
      SwipeRefreshLayout homeVisitSwipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeVisitSwipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.home_visits_recycler_view;
      RecyclerView homeVisitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeVisitsRecyclerView == null) {
        break missingId;
      }

      id = R.id.queue_info;
      CardView queueInfo = ViewBindings.findChildViewById(rootView, id);
      if (queueInfo == null) {
        break missingId;
      }

      id = R.id.queue_info_status;
      TextView queueInfoStatus = ViewBindings.findChildViewById(rootView, id);
      if (queueInfoStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is then wrapped in its own binding
      // rather than stored directly.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // The root cast assumes a ConstraintLayout at the top of the layout; another type throws
      // ClassCastException.
      return new FragmentVisitsBinding((ConstraintLayout) rootView, homeChatButton, homeChatLayout,
          homeStartExaminationButton, homeStartTestButton, homeVisitSwipeToRefreshLayout,
          homeVisitsRecyclerView, queueInfo, queueInfoStatus, binding_toolbar);
    }
    // Reached only after a break; converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
