/*
 * Supplies view-model creation extras: the optional producer's result, or the host activity's
 * defaults when it is absent or returns null.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtras11 (private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) : () -> CreationExtras {
        /**
         * requireActivity throws if the fragment is not attached, so call this only after
         * attachment.
         */
        override fun invoke(): CreationExtras { return ((extrasProducer?.invoke())
?: fragment.requireActivity().defaultViewModelCreationExtras)
 }
}
