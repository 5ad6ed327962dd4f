/*
 * Supplies CreationExtras for a ViewModel lookup. A given producer wins. Without one, the lazily
 * resolved owner's default extras are used, or CreationExtras.Empty when the owner offers no
 * defaults.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class ExtrasProducer(
  private val extrasProducer: Function0<CreationExtras>?,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
  public override fun invoke(): CreationExtras {
    // A null producer falls through to the owner-based fallback. Only that path reads
    // ownerDelegate.value and so forces the lazy owner.
    extrasProducer?.invoke()?.let { return it }
    // Falls back to the owner's default extras, or empty ones
    return if (ownerDelegate.value is HasDefaultViewModelProviderFactory) {
        (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
  }
}
