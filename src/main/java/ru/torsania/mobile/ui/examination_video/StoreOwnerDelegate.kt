/*
 * Supplies the ViewModelStore of a lazily resolved owner. The first invoke forces the Lazy, and
 * later calls reuse that owner.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class StoreOwnerDelegate(
  private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
  public override fun invoke(): ViewModelStore {
    return ownerDelegate.value.viewModelStore
  }
}
