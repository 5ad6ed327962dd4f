/*
 * Casts whatever the producer returns to ViewModelStoreOwner; a result of another type, or null,
 * makes the cast fail on invocation.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.lifecycle.ViewModelStoreOwner

class ExaminationResultFragmentOwnerProvider(private val ownerProducer: () -> Any?): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
