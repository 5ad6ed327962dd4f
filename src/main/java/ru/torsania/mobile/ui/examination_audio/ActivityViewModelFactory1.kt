/*
 * Returns the host activity's default view-model factory on each call, so the fragment must be
 * attached by then.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactory1(private val fragment: Fragment) : () ->
ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
