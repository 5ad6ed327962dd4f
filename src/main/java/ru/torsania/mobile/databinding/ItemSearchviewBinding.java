/*
 * Binds the item_searchview layout, whose root is a MaterialCardView. It finds a clear-query image
 * and a search EditText. Both inflate overloads inflate the layout and pass the root to bind, the
 * only place instances are made, so both views are always present in a bound object. If either id
 * is missing, bind throws a NullPointerException that carries that id's resource name.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.torsania.mobile.R;

public final class ItemSearchviewBinding implements ViewBinding {
  /**
   * Unlike the other bindings in this set, the root here is a MaterialCardView, and getRoot
   * returns that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView clearSearchQuery;

  @NonNull
  public final EditText searchEditText;

  private ItemSearchviewBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView clearSearchQuery, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.clearSearchQuery = clearSearchQuery;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the card gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it shape the card's layout params without
    // adding it. Adding happens below only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_searchview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The clear icon is checked first. If it is missing, the break leaves id at
      // clear_search_query, and the search field is never looked up.
      id = R.id.clear_search_query;
      ImageView clearSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchQuery == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // This cast requires the layout root to be a MaterialCardView; otherwise it throws
      // ClassCastException.
      return new ItemSearchviewBinding((MaterialCardView) rootView, clearSearchQuery,
          searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
