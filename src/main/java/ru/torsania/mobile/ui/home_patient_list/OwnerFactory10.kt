package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerFactory10 (private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
        /**
         * Reading ownerLazy.value here resolves the owner if it has not been resolved yet.
         */
        override fun invoke(): ViewModelProvider.Factory { return (((ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
?: fragment.defaultViewModelProviderFactory))
 }
}
