/*
 * Supplies ViewModel creation extras, using the given producer when present and the hosting
 * activity's default extras otherwise.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ExaminationResultFragmentActivityExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws if the fragment is not attached when this is invoked.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
