package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The store belongs to the lazily resolved owner, not necessarily this fragment.
 */
internal class OwnerStore8 (private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore { return (ownerLazy.value.viewModelStore)
 }
}
