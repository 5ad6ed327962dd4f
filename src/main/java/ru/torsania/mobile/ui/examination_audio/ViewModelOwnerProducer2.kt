/*
 * Forwards each call to the wrapped producer and returns the owner it yields, without caching it.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer2(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
