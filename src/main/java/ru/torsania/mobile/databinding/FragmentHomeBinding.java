/*
 * Gives typed access to the views of the fragment_home layout. Three included sub-layouts are held
 * as their own bindings: the add-patient container, the search box and the toolbar. bind looks up
 * twelve views by ID in a fixed order and converts each included container to its binding as soon
 * as it is found. It builds the holder only when all twelve exist. A missing view aborts with a
 * NullPointerException naming its ID. inflate merely inflates the layout and hands the root to
 * bind.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The root cast from the inflated view; it is private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addPatientButton;

  /**
   * A nested binding over the view found under add_patient_container, not that view itself.
   */
  @NonNull
  public final ItemAddPatientBinding addPatientContainer;

  /**
   * A ConstraintLayout Barrier, a helper that positions other views and is not drawn; it is still
   * a required lookup in bind.
   */
  @NonNull
  public final Barrier homeHeader;

  /**
   * One of two progress bars: homePatientSearchProgress and progressBar are separate views with
   * separate IDs.
   */
  @NonNull
  public final ProgressBar homePatientSearchProgress;

  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final SwipeRefreshLayout homeVisitSwipeToRefreshLayout;

  @NonNull
  public final TextView noPatientsFoundText;

  @NonNull
  public final TextView patientListErrorMessage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ItemSearchviewBinding searchBoxContainer;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView txtNoData;

  /**
   * Private, so a FragmentHomeBinding exists only after bind has found all twelve views.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addPatientButton, @NonNull ItemAddPatientBinding addPatientContainer,
      @NonNull Barrier homeHeader, @NonNull ProgressBar homePatientSearchProgress,
      @NonNull RecyclerView homeRecyclerView,
      @NonNull SwipeRefreshLayout homeVisitSwipeToRefreshLayout,
      @NonNull TextView noPatientsFoundText, @NonNull TextView patientListErrorMessage,
      @NonNull ProgressBar progressBar, @NonNull ItemSearchviewBinding searchBoxContainer,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView txtNoData) {
    this.rootView = rootView;
    this.addPatientButton = addPatientButton;
    this.addPatientContainer = addPatientContainer;
    this.homeHeader = homeHeader;
    this.homePatientSearchProgress = homePatientSearchProgress;
    this.homeRecyclerView = homeRecyclerView;
    this.homeVisitSwipeToRefreshLayout = homeVisitSwipeToRefreshLayout;
    this.noPatientsFoundText = noPatientsFoundText;
    this.patientListErrorMessage = patientListErrorMessage;
    this.progressBar = progressBar;
    this.searchBoxContainer = searchBoxContainer;
    this.toolbar = toolbar;
    this.txtNoData = txtNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the fragment_home root itself, which bind
    // casts and searches. Attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // With attachToParent true, parent is used directly, so a null parent is not allowed in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.add_patient_button;
      TextView addPatientButton = ViewBindings.findChildViewById(rootView, id);
      if (addPatientButton == null) {
        break missingId;
      }

      id = R.id.add_patient_container;
      // Fetched as a plain View and then wrapped, since the field keeps only its
      // ItemAddPatientBinding.
      View addPatientContainer = ViewBindings.findChildViewById(rootView, id);
      if (addPatientContainer == null) {
        break missingId;
      }
      // Bound right after its lookup and before home_header is searched, so anything
      // ItemAddPatientBinding.bind throws surfaces before the remaining views are checked.
      ItemAddPatientBinding binding_addPatientContainer = ItemAddPatientBinding.bind(addPatientContainer);

      id = R.id.home_header;
      Barrier homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }

      id = R.id.home_patient_search_progress;
      ProgressBar homePatientSearchProgress = ViewBindings.findChildViewById(rootView, id);
      if (homePatientSearchProgress == null) {
        break missingId;
      }

      id = R.id.home_recycler_view;
      RecyclerView homeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeRecyclerView == null) {
        break missingId;
      }

      id = R.id.home_visit_swipe_to_refresh_layout;
      SwipeRefreshLayout homeVisitSwipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeVisitSwipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.no_patients_found_text;
      TextView noPatientsFoundText = ViewBindings.findChildViewById(rootView, id);
      if (noPatientsFoundText == null) {
        break missingId;
      }

      id = R.id.patient_list_error_message;
      TextView patientListErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (patientListErrorMessage == null) {
        break missingId;
      }

      // R.id.progressBar is also looked up in the examination start layout. This lookup searches
      // only this root's descendants, so it finds this layout's bar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_box_container;
      View searchBoxContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxContainer == null) {
        break missingId;
      }
      ItemSearchviewBinding binding_searchBoxContainer = ItemSearchviewBinding.bind(searchBoxContainer);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.txtNoData;
      TextView txtNoData = ViewBindings.findChildViewById(rootView, id);
      if (txtNoData == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, addPatientButton,
          binding_addPatientContainer, homeHeader, homePatientSearchProgress, homeRecyclerView,
          homeVisitSwipeToRefreshLayout, noPatientsFoundText, patientListErrorMessage, progressBar,
          binding_searchBoxContainer, binding_toolbar, txtNoData);
    }
    // Reached only through a break. Since txtNoData is searched last, its absence means the eleven
    // earlier views were found and all three nested bindings were built before this error is
    // thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
