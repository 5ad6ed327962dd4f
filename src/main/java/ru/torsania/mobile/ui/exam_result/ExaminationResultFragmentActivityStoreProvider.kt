/*
 * Resolves the activity's ViewModelStore on invocation, so ViewModels stored there outlive the
 * fragment and are shared with the activity.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ExaminationResultFragmentActivityStoreProvider(private val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
