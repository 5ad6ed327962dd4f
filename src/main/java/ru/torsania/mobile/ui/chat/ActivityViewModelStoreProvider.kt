package ru.torsania.mobile.ui.chat

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Returns the view model store of the host activity
 */
class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {

    /**
     * Calls requireActivity on every invoke, so it throws if the fragment is not attached to an
     * activity at that moment.
     */
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
