/*
 * Maps the item_examination layout onto typed fields: a ConstraintLayout root containing another
 * ConstraintLayout, an EditText, a plain View, a CheckBox and a RecyclerView. inflate builds the
 * tree and delegates to bind, and callers that already hold a tree can call bind directly. bind
 * resolves the five children by id in field order. It either returns a fully populated holder or
 * throws, naming the first id it could not find.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.torsania.mobile.R;

public final class ItemExaminationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemExamenationLayout;

  @NonNull
  public final EditText itemExaminationEditText;

  @NonNull
  public final View itemExaminationLine;

  @NonNull
  public final CheckBox itemExaminationMainCheckbox;

  @NonNull
  public final RecyclerView itemExaminationSubitemRecyclerView;

  /**
   * Private constructor; bind is its only caller, so no field is null.
   */
  private ItemExaminationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemExamenationLayout,
      @NonNull EditText itemExaminationEditText, @NonNull View itemExaminationLine,
      @NonNull CheckBox itemExaminationMainCheckbox,
      @NonNull RecyclerView itemExaminationSubitemRecyclerView) {
    this.rootView = rootView;
    this.itemExamenationLayout = itemExamenationLayout;
    this.itemExaminationEditText = itemExaminationEditText;
    this.itemExaminationLine = itemExaminationLine;
    this.itemExaminationMainCheckbox = itemExaminationMainCheckbox;
    this.itemExaminationSubitemRecyclerView = itemExaminationSubitemRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExaminationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, since no parent is supplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExaminationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent shape the layout params while attachment stays
    // under the caller's flag. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_examination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExaminationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and read after the block, so the exception names exactly the
    // view that broke out. For a layout missing only item_examination_main_checkbox, the message
    // ends with that id's name.
    missingId: {
      id = R.id.item_examenation_layout;
      ConstraintLayout itemExamenationLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemExamenationLayout == null) {
        break missingId;
      }

      id = R.id.item_examination_edit_text;
      EditText itemExaminationEditText = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationEditText == null) {
        break missingId;
      }

      id = R.id.item_examination_line;
      // Bound as a plain View, so the element with this id may be of any view type.
      View itemExaminationLine = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationLine == null) {
        break missingId;
      }

      id = R.id.item_examination_main_checkbox;
      CheckBox itemExaminationMainCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationMainCheckbox == null) {
        break missingId;
      }

      id = R.id.item_examination_subitem_recycler_view;
      RecyclerView itemExaminationSubitemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemExaminationSubitemRecyclerView == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; any other root type throws ClassCastException.
      return new ItemExaminationBinding((ConstraintLayout) rootView, itemExamenationLayout,
          itemExaminationEditText, itemExaminationLine, itemExaminationMainCheckbox,
          itemExaminationSubitemRecyclerView);
    }
    // Reached only through a break, so id here always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
