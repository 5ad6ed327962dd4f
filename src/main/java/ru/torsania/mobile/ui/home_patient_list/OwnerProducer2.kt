package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Calls the wrapped producer on each invoke without caching its result.
 */
internal class OwnerProducer2 (private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner { return (ownerProducer())
 }
}
