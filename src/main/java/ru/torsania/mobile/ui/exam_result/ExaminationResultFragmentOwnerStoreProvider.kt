/*
 * Exposes the store of a lazily resolved owner, so ViewModels kept there live as long as that
 * owner.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ExaminationResultFragmentOwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
