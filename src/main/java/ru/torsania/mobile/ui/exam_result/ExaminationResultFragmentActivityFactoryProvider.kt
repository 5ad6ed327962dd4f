/*
 * Returns the hosting activity's default ViewModel factory on each call, so activity-scoped
 * ViewModels are built with the activity's factory.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ExaminationResultFragmentActivityFactoryProvider(private val fragment: Fragment): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
