package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Delegates to the given producer every time it is invoked.
 */
internal class OwnerProducer7 (private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner { return (ownerProducer())
 }
}
