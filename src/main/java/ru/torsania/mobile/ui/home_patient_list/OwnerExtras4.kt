package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerExtras4 (private val extrasProducer: (() -> CreationExtras?)?, private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
        /**
         * An owner that does not implement HasDefaultViewModelProviderFactory yields
         * CreationExtras.Empty.
         */
        override fun invoke(): CreationExtras { return ((extrasProducer?.invoke())
?: ((ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
?: CreationExtras.Empty))
 }
}
