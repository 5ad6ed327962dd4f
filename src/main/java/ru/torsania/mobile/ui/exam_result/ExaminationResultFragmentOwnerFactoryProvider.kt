/*
 * Picks the ViewModel factory for a lazily resolved owner, using the owner's default factory when
 * it offers one and otherwise the fragment's own default factory.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ExaminationResultFragmentOwnerFactoryProvider(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // An owner that is not HasDefaultViewModelProviderFactory falls through to the fragment's
        // factory; the also block only returns that factory.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory.also { factory ->
            return factory
        }
    }
}
