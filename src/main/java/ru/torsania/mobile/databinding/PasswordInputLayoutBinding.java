/*
 * Binds the password input layout to typed fields: ten digit buttons, a back button, a forgot
 * control, four image views with a LinearLayout, and the guidelines that position them. Unlike the
 * single-root bindings, inflate adds the layout into the given parent and then binds against that
 * parent, so the parent becomes the binding's root. bind requires twenty-four views and tolerates
 * two optional ones that may be null. The first required view not found stops binding with a
 * NullPointerException naming its id.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.torsania.mobile.R;

public final class PasswordInputLayoutBinding implements ViewBinding {
  /**
   * Typed View rather than a layout class, because the root is whatever parent the views were
   * inflated into, or any view handed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnPasswordInputBack;

  /**
   * Only required to exist: bind accepts any view type for this id, so callers get only the plain
   * View API.
   */
  @NonNull
  public final View btnPasswordInputForgot;

  /**
   * May be null. Callers must check before use, since bind never rejects its absence.
   */
  @Nullable
  public final TextView btnPasswordInputForgot2;

  @NonNull
  public final MaterialButton btnPasswordInputNumber0;

  @NonNull
  public final MaterialButton btnPasswordInputNumber1;

  @NonNull
  public final MaterialButton btnPasswordInputNumber2;

  @NonNull
  public final MaterialButton btnPasswordInputNumber3;

  @NonNull
  public final MaterialButton btnPasswordInputNumber4;

  @NonNull
  public final MaterialButton btnPasswordInputNumber5;

  @NonNull
  public final MaterialButton btnPasswordInputNumber6;

  @NonNull
  public final MaterialButton btnPasswordInputNumber7;

  @NonNull
  public final MaterialButton btnPasswordInputNumber8;

  @NonNull
  public final MaterialButton btnPasswordInputNumber9;

  /**
   * Also nullable. When present, it is a ConstraintLayout found beneath the root, not the root
   * itself.
   */
  @Nullable
  public final ConstraintLayout constraint;

  @NonNull
  public final Guideline glPasswordInputHor20;

  @NonNull
  public final Guideline glPasswordInputMainBottom;

  @NonNull
  public final Guideline glPasswordInputMainLeft;

  @NonNull
  public final Guideline glPasswordInputMainRight;

  @NonNull
  public final Guideline glPasswordInputMainTop;

  @NonNull
  public final Guideline glPasswordInputVer36;

  @NonNull
  public final Guideline glPasswordInputVer64;

  @NonNull
  public final ImageView ivHiddenNumber1;

  @NonNull
  public final ImageView ivHiddenNumber2;

  @NonNull
  public final ImageView ivHiddenNumber3;

  @NonNull
  public final ImageView ivHiddenNumber4;

  /**
   * Required, but its children are not checked through it: the four image views above are looked
   * up from the root, not from this layout.
   */
  @NonNull
  public final LinearLayout llPasswordInputHiddenNumbers;

  /**
   * Private, so every instance comes from bind after all required lookups succeed. The two
   * nullable arguments are passed through as found.
   */
  private PasswordInputLayoutBinding(@NonNull View rootView,
      @NonNull MaterialButton btnPasswordInputBack, @NonNull View btnPasswordInputForgot,
      @Nullable TextView btnPasswordInputForgot2, @NonNull MaterialButton btnPasswordInputNumber0,
      @NonNull MaterialButton btnPasswordInputNumber1,
      @NonNull MaterialButton btnPasswordInputNumber2,
      @NonNull MaterialButton btnPasswordInputNumber3,
      @NonNull MaterialButton btnPasswordInputNumber4,
      @NonNull MaterialButton btnPasswordInputNumber5,
      @NonNull MaterialButton btnPasswordInputNumber6,
      @NonNull MaterialButton btnPasswordInputNumber7,
      @NonNull MaterialButton btnPasswordInputNumber8,
      @NonNull MaterialButton btnPasswordInputNumber9, @Nullable ConstraintLayout constraint,
      @NonNull Guideline glPasswordInputHor20, @NonNull Guideline glPasswordInputMainBottom,
      @NonNull Guideline glPasswordInputMainLeft, @NonNull Guideline glPasswordInputMainRight,
      @NonNull Guideline glPasswordInputMainTop, @NonNull Guideline glPasswordInputVer36,
      @NonNull Guideline glPasswordInputVer64, @NonNull ImageView ivHiddenNumber1,
      @NonNull ImageView ivHiddenNumber2, @NonNull ImageView ivHiddenNumber3,
      @NonNull ImageView ivHiddenNumber4, @NonNull LinearLayout llPasswordInputHiddenNumbers) {
    this.rootView = rootView;
    this.btnPasswordInputBack = btnPasswordInputBack;
    this.btnPasswordInputForgot = btnPasswordInputForgot;
    this.btnPasswordInputForgot2 = btnPasswordInputForgot2;
    this.btnPasswordInputNumber0 = btnPasswordInputNumber0;
    this.btnPasswordInputNumber1 = btnPasswordInputNumber1;
    this.btnPasswordInputNumber2 = btnPasswordInputNumber2;
    this.btnPasswordInputNumber3 = btnPasswordInputNumber3;
    this.btnPasswordInputNumber4 = btnPasswordInputNumber4;
    this.btnPasswordInputNumber5 = btnPasswordInputNumber5;
    this.btnPasswordInputNumber6 = btnPasswordInputNumber6;
    this.btnPasswordInputNumber7 = btnPasswordInputNumber7;
    this.btnPasswordInputNumber8 = btnPasswordInputNumber8;
    this.btnPasswordInputNumber9 = btnPasswordInputNumber9;
    this.constraint = constraint;
    this.glPasswordInputHor20 = glPasswordInputHor20;
    this.glPasswordInputMainBottom = glPasswordInputMainBottom;
    this.glPasswordInputMainLeft = glPasswordInputMainLeft;
    this.glPasswordInputMainRight = glPasswordInputMainRight;
    this.glPasswordInputMainTop = glPasswordInputMainTop;
    this.glPasswordInputVer36 = glPasswordInputVer36;
    this.glPasswordInputVer64 = glPasswordInputVer64;
    this.ivHiddenNumber1 = ivHiddenNumber1;
    this.ivHiddenNumber2 = ivHiddenNumber2;
    this.ivHiddenNumber3 = ivHiddenNumber3;
    this.ivHiddenNumber4 = ivHiddenNumber4;
    this.llPasswordInputHiddenNumbers = llPasswordInputHiddenNumbers;
  }

  /**
   * Returns the view passed to bind. After inflate, that is the caller's parent, which may also
   * hold views that do not come from this layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument or attach-flag overload, because the layout is always attached
   * into parent, which must therefore be non-null.
   */
  @NonNull
  public static PasswordInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so a null parent fails here, with the message parent, before inflation
    // touches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, since a non-null root
    // defaults to attaching.
    inflater.inflate(R.layout.password_input_layout, parent);
    // Binds against parent, not the inflated result. Lookups therefore search the whole parent,
    // and getRoot later returns parent.
    return bind(parent);
  }

  @NonNull
  public static PasswordInputLayoutBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing required one is reported by its id.
    int id;
    // Only required lookups break. When one does, id is left set to the required view that was not
    // found.
    missingId: {
      // The back button is looked up first, so its absence is reported ahead of any other missing
      // view.
      id = R.id.btn_password_input_back;
      MaterialButton btnPasswordInputBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputBack == null) {
        break missingId;
      }

      // Required, even though forgot2 below is optional. If it is not found, binding stops before
      // any digit button is checked.
      id = R.id.btn_password_input_forgot;
      View btnPasswordInputForgot = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputForgot == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      id = R.id.btn_password_input_forgot2;
      // No null check follows, so an absent view leaves this field null. id is then overwritten by
      // the next lookup, so an optional id is never the one reported.
      TextView btnPasswordInputForgot2 = ViewBindings.findChildViewById(rootView, id);

      // The ten digit buttons are checked from 0 to 9. With several absent, the lowest-numbered
      // one is reported.
      id = R.id.btn_password_input_number_0;
      MaterialButton btnPasswordInputNumber0 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber0 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_1;
      MaterialButton btnPasswordInputNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber1 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_2;
      MaterialButton btnPasswordInputNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber2 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_3;
      MaterialButton btnPasswordInputNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber3 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_4;
      MaterialButton btnPasswordInputNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber4 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_5;
      MaterialButton btnPasswordInputNumber5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber5 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_6;
      MaterialButton btnPasswordInputNumber6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber6 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_7;
      MaterialButton btnPasswordInputNumber7 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber7 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_8;
      MaterialButton btnPasswordInputNumber8 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber8 == null) {
        break missingId;
      }

      id = R.id.btn_password_input_number_9;
      MaterialButton btnPasswordInputNumber9 = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordInputNumber9 == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      id = R.id.constraint;
      // As with the other optional lookup, a null result is kept and passed on, and the guideline
      // lookups continue regardless.
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);

      // Seven required guidelines follow. Any one not found fails binding, even though guidelines
      // draw nothing themselves.
      id = R.id.gl_password_input_hor_20;
      Guideline glPasswordInputHor20 = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputHor20 == null) {
        break missingId;
      }

      id = R.id.gl_password_input_main_bottom;
      Guideline glPasswordInputMainBottom = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputMainBottom == null) {
        break missingId;
      }

      id = R.id.gl_password_input_main_left;
      Guideline glPasswordInputMainLeft = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputMainLeft == null) {
        break missingId;
      }

      id = R.id.gl_password_input_main_right;
      Guideline glPasswordInputMainRight = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputMainRight == null) {
        break missingId;
      }

      id = R.id.gl_password_input_main_top;
      Guideline glPasswordInputMainTop = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputMainTop == null) {
        break missingId;
      }

      id = R.id.gl_password_input_ver_36;
      Guideline glPasswordInputVer36 = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputVer36 == null) {
        break missingId;
      }

      id = R.id.gl_password_input_ver_64;
      Guideline glPasswordInputVer64 = ViewBindings.findChildViewById(rootView, id);
      if (glPasswordInputVer64 == null) {
        break missingId;
      }

      id = R.id.iv_hidden_number_1;
      ImageView ivHiddenNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHiddenNumber1 == null) {
        break missingId;
      }

      id = R.id.iv_hidden_number_2;
      ImageView ivHiddenNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHiddenNumber2 == null) {
        break missingId;
      }

      // Example: in a layout without iv_hidden_number_3, binding gets through the first two image
      // views, breaks here with id set to R.id.iv_hidden_number_3, and the message names that id.
      id = R.id.iv_hidden_number_3;
      ImageView ivHiddenNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHiddenNumber3 == null) {
        break missingId;
      }

      id = R.id.iv_hidden_number_4;
      ImageView ivHiddenNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (ivHiddenNumber4 == null) {
        break missingId;
      }

      // Checked last, so it is reported only when every earlier required view was found.
      id = R.id.ll_password_input_hidden_numbers;
      LinearLayout llPasswordInputHiddenNumbers = ViewBindings.findChildViewById(rootView, id);
      if (llPasswordInputHiddenNumbers == null) {
        break missingId;
      }

      // rootView is passed uncast, so any view type can be the root here, unlike the other
      // bindings, which cast it.
      return new PasswordInputLayoutBinding(rootView, btnPasswordInputBack, btnPasswordInputForgot,
          btnPasswordInputForgot2, btnPasswordInputNumber0, btnPasswordInputNumber1,
          btnPasswordInputNumber2, btnPasswordInputNumber3, btnPasswordInputNumber4,
          btnPasswordInputNumber5, btnPasswordInputNumber6, btnPasswordInputNumber7,
          btnPasswordInputNumber8, btnPasswordInputNumber9, constraint, glPasswordInputHor20,
          glPasswordInputMainBottom, glPasswordInputMainLeft, glPasswordInputMainRight,
          glPasswordInputMainTop, glPasswordInputVer36, glPasswordInputVer64, ivHiddenNumber1,
          ivHiddenNumber2, ivHiddenNumber3, ivHiddenNumber4, llPasswordInputHiddenNumbers);
    }
    // getResourceName maps the numeric id to a package:type/name string. For example, a missing
    // back button yields a name ending in id/btn_password_input_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
