package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Reading ownerLazy resolves the owner at most once, on first access.
 */
internal class OwnerStore3 (private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore { return (ownerLazy.value.viewModelStore)
 }
}
