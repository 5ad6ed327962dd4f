/*
 * Binds the views of the update-profile layout to typed fields, so a fragment can reach each input
 * without looking it up itself. Callers either inflate through one of the two inflate overloads,
 * which hand the new root to bind, or call bind on a view they already have. bind finds every
 * required child by id and wraps the toolbar child in its own binding. It builds an instance only
 * when all of them were found, and a missing one ends with a NullPointerException naming that id.
 * Every field is final and set once in the private constructor, so an instance never holds a
 * partial set of views.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import ru.torsania.mobile.R;

public final class UpdateProfileFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given view to ConstraintLayout, so a root of any other
     * type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton addPatientButtonNext;

    @NonNull
    public final FrameLayout frameButton;

    @NonNull
    public final LinearLayout layoutFirstOpen;

    @NonNull
    public final TextInputLayout patientAllergy;

    @NonNull
    public final TextInputLayout patientAnamnesis;

    @NonNull
    public final TextInputLayout patientBirthdayLayout;

    @NonNull
    public final TextInputLayout patientChronic;

    @NonNull
    public final TextInputLayout patientFullNameLayout;

    @NonNull
    public final TextInputLayout patientGenderLayout;

    @NonNull
    public final TextInputLayout patientHeightLayout;

    @NonNull
    public final ImageView patientProfileIamgeView;

    @NonNull
    public final TextInputLayout patientWeightLayout;

    /**
     * A nested binding rather than a View: bind passes the found toolbar2 child to
     * LayoutToolbarBinding.bind and keeps the result here.
     */
    @NonNull
    public final LayoutToolbarBinding toolbar2;

    /**
     * Private, so the only way to get an instance is through bind, after every argument has been
     * checked non-null.
     */
    private UpdateProfileFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton addPatientButtonNext, @NonNull FrameLayout frameButton,
            @NonNull LinearLayout layoutFirstOpen, @NonNull TextInputLayout patientAllergy,
            @NonNull TextInputLayout patientAnamnesis,
            @NonNull TextInputLayout patientBirthdayLayout, @NonNull TextInputLayout patientChronic,
            @NonNull TextInputLayout patientFullNameLayout,
            @NonNull TextInputLayout patientGenderLayout,
            @NonNull TextInputLayout patientHeightLayout, @NonNull ImageView patientProfileIamgeView,
            @NonNull TextInputLayout patientWeightLayout, @NonNull LayoutToolbarBinding toolbar2) {
        this.rootView = rootView;
        this.addPatientButtonNext = addPatientButtonNext;
        this.frameButton = frameButton;
        this.layoutFirstOpen = layoutFirstOpen;
        this.patientAllergy = patientAllergy;
        this.patientAnamnesis = patientAnamnesis;
        this.patientBirthdayLayout = patientBirthdayLayout;
        this.patientChronic = patientChronic;
        this.patientFullNameLayout = patientFullNameLayout;
        this.patientGenderLayout = patientGenderLayout;
        this.patientHeightLayout = patientHeightLayout;
        this.patientProfileIamgeView = patientProfileIamgeView;
        this.patientWeightLayout = patientWeightLayout;
        this.toolbar2 = toolbar2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UpdateProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root is inflated on its own, and the caller
        // must add it to a container later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, even when asked to. Attaching is done by hand below, so a
        // parent is still given for layout params, and bind always receives the layout's own root
        // rather than the parent. If attachToParent is true while parent is null, addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.update_profile_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpdateProfileFragmentBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported below.
        int id;
        // Each lookup sets id before searching, so after a break id holds the one that failed. The
        // lookups run in this fixed order and stop at the first gap. For example, if both
        // frame_Button and patient_allergy are absent, only frame_Button is reported.
        missingId: {
            id = R.id.add_patient_button_next;
            MaterialButton addPatientButtonNext = ViewBindings.findChildViewById(rootView, id);
            if (addPatientButtonNext == null) {
                break missingId;
            }

            id = R.id.frame_Button;
            FrameLayout frameButton = ViewBindings.findChildViewById(rootView, id);
            if (frameButton == null) {
                break missingId;
            }

            id = R.id.layout_first_open;
            LinearLayout layoutFirstOpen = ViewBindings.findChildViewById(rootView, id);
            if (layoutFirstOpen == null) {
                break missingId;
            }

            id = R.id.patient_allergy;
            TextInputLayout patientAllergy = ViewBindings.findChildViewById(rootView, id);
            if (patientAllergy == null) {
                break missingId;
            }

            id = R.id.patient_anamnesis;
            TextInputLayout patientAnamnesis = ViewBindings.findChildViewById(rootView, id);
            if (patientAnamnesis == null) {
                break missingId;
            }

            id = R.id.patient_birthday_layout;
            TextInputLayout patientBirthdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientBirthdayLayout == null) {
                break missingId;
            }

            id = R.id.patient_chronic;
            TextInputLayout patientChronic = ViewBindings.findChildViewById(rootView, id);
            if (patientChronic == null) {
                break missingId;
            }

            id = R.id.patient_full_name_layout;
            TextInputLayout patientFullNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientFullNameLayout == null) {
                break missingId;
            }

            id = R.id.patient_gender_layout;
            TextInputLayout patientGenderLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientGenderLayout == null) {
                break missingId;
            }

            id = R.id.patient_height_layout;
            TextInputLayout patientHeightLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientHeightLayout == null) {
                break missingId;
            }

            id = R.id.patient_profile_iamge_view;
            ImageView patientProfileIamgeView = ViewBindings.findChildViewById(rootView, id);
            if (patientProfileIamgeView == null) {
                break missingId;
            }

            id = R.id.patient_weight_layout;
            TextInputLayout patientWeightLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientWeightLayout == null) {
                break missingId;
            }

            id = R.id.toolbar2;
            // Fetched as a plain View, because only the nested binding built from it is stored,
            // not the view itself.
            View toolbar2 = ViewBindings.findChildViewById(rootView, id);
            if (toolbar2 == null) {
                break missingId;
            }
            LayoutToolbarBinding binding_toolbar2 = LayoutToolbarBinding.bind(toolbar2);

            // All thirteen lookups succeeded at this point, so every constructor argument is
            // non-null as its annotation requires.
            return new UpdateProfileFragmentBinding((ConstraintLayout) rootView,
                    addPatientButtonNext, frameButton, layoutFirstOpen, patientAllergy,
                    patientAnamnesis, patientBirthdayLayout, patientChronic, patientFullNameLayout,
                    patientGenderLayout, patientHeightLayout, patientProfileIamgeView,
                    patientWeightLayout, binding_toolbar2);
        }
        // getResourceName turns the numeric id into its full name for the message, in the form
        // package:id/entry, such as ru.torsania.mobile:id/toolbar2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
