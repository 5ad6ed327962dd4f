/*
 * Supplies view-model creation extras from the given producer when there is one, otherwise from
 * the host activity's defaults, which needs the fragment attached.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtras2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
