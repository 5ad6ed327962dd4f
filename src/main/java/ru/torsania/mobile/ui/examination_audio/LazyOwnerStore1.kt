/*
 * Returns the view-model store of the lazily resolved owner, which forces the owner to be created
 * on the first call.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class LazyOwnerStore1(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () ->
ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
