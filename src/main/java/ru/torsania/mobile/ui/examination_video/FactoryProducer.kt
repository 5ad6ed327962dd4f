/*
 * Chooses the ViewModelProvider.Factory for a ViewModel lookup. If the lazily resolved owner has a
 * default factory, that factory is used. Otherwise the given fragment's default factory is
 * returned.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public class FactoryProducer(
  private val fragment: Fragment,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
  public override fun invoke(): ViewModelProvider.Factory {
    // Prefers the owner's default factory over the fragment's
    return if (ownerDelegate.value is
        HasDefaultViewModelProviderFactory) (ownerDelegate.value as
        HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory else
        fragment.defaultViewModelProviderFactory
  }
}
