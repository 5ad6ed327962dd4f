/*
 * Binds the horizontal number picker layout: a LinearLayout root holding two Material buttons and
 * an EditText for the value. Inflation always goes through bind, which requires all three
 * children. Otherwise bind throws a NullPointerException naming the first id not found. The
 * binding only holds references and adds no behaviour of its own.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class NumberpickerHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnLess;

  @NonNull
  public final MaterialButton btnMore;

  @NonNull
  public final EditText horizontalNumberpickerValue;

  private NumberpickerHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnLess, @NonNull MaterialButton btnMore,
      @NonNull EditText horizontalNumberpickerValue) {
    this.rootView = rootView;
    this.btnLess = btnLess;
    this.btnMore = btnMore;
    this.horizontalNumberpickerValue = horizontalNumberpickerValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * unattached.
   */
  @NonNull
  public static NumberpickerHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.numberpicker_horizontal, parent, false);
    // A true attachToParent with a null parent fails at addView, after inflation has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerHorizontalBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // btn_less is checked first, so if several children are absent, its id is the one reported.
      id = R.id.btn_less;
      MaterialButton btnLess = ViewBindings.findChildViewById(rootView, id);
      if (btnLess == null) {
        break missingId;
      }

      id = R.id.btn_more;
      MaterialButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.horizontal_numberpicker_value;
      EditText horizontalNumberpickerValue = ViewBindings.findChildViewById(rootView, id);
      if (horizontalNumberpickerValue == null) {
        break missingId;
      }

      // Built only after all three lookups pass. A root that is not a LinearLayout makes this cast
      // throw ClassCastException.
      return new NumberpickerHorizontalBinding((LinearLayout) rootView, btnLess, btnMore,
          horizontalNumberpickerValue);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
