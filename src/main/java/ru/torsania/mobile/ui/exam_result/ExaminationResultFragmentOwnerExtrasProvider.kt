/*
 * Chooses creation extras for a ViewModel scoped to a lazily resolved owner: an explicit producer
 * wins, then the owner's default extras if it has a default factory, else CreationExtras.Empty.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExaminationResultFragmentOwnerExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is read only when no producer is given.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty.also { creationExtras ->
            return creationExtras
        }
    }
}
