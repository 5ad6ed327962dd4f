/*
 * Yields the host activity's view-model store, so fragments of that activity can share view
 * models.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStore2(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
