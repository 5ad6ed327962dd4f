/*
 * Provides a base fragment whose layout holds a shared toolbar. onViewCreated looks up the back,
 * profile, title, settings and support views and wires their clicks: profile, title, back and
 * settings taps go to abstract hooks that subclasses implement, and support taps go to
 * openSupportChat. Subclasses then call setupToolbar to choose which parts show and to set the
 * title. The view fields are lateinit, so setHomeIcon and setupToolbar throw if called before
 * onViewCreated has set them.
 */
package ru.torsania.mobile.ui.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.openSupportChat

abstract class BaseToolbarFragment(layoutId: Int) : Fragment(layoutId) {
    private lateinit var backButton: ImageView
    private lateinit var imageProfile: ImageView
    private lateinit var title: TextView
    private lateinit var imageSettings: ImageView
    private lateinit var imageSupport: ImageView

    fun setHomeIcon(drawableId: Int) {
        backButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup ends in !!, so a layout that lacks any of these ids fails here with an
        // exception.
        backButton = view.findViewById(R.id.main_back_image_view)!!
        imageProfile = view.findViewById(R.id.main_profile_image_view)!!
        title = view.findViewById(R.id.main_title_text_view)!!
        imageSettings = view.findViewById(R.id.main_settings_image_view)!!
        imageSupport = view.findViewById(R.id.main_support_image_view)!!

        imageProfile.setOnClickListener { onProfileClicked() }
        title.setOnClickListener { onProfileClicked() }

        imageSettings.setOnClickListener { onSettingsImagePressed() }

        backButton.setOnClickListener { onBackImagePressed() }

        imageSupport.setOnClickListener { openSupportChat(requireContext()) }
    }

    abstract fun onProfileClicked()

    abstract fun onBackImagePressed()

    abstract fun onSettingsImagePressed()

    fun setupToolbar(
        showBackButton: Boolean = false,
        showImageProfile: Boolean = false,
        showSettings: Boolean = false,
        showTitle: Boolean = false,
        titleText: String? = null,
        showSupport:Boolean = false
    ) {
        // Every flag defaults to false, so a call with no arguments hides the whole toolbar and
        // clears the title.
        title.text = titleText
        backButton.isVisible = showBackButton
        imageProfile.isVisible = showImageProfile
        title.isVisible = showTitle
        imageSettings.isVisible = showSettings
        imageSupport.isVisible = showSupport

        // Glide loads the placeholder drawable, cropped to a circle; no user-specific image is
        // loaded here.
        if (showImageProfile) {
            Glide
                .with(requireContext())
                .load(R.drawable.ic_user_place_holder)
                .circleCrop()
                .into(imageProfile)
        }
    }
}
