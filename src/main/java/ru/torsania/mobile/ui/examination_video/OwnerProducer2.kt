/*
 * Wraps another ViewModelStoreOwner producer and calls it again on every invoke, with no caching.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.lifecycle.ViewModelStoreOwner

public class OwnerProducer2(
  private val ownerProducer: Function0<ViewModelStoreOwner>,
) : Function0<ViewModelStoreOwner> {
  public override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
