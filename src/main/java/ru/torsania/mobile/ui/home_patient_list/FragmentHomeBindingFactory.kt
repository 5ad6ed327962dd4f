/*
 * Wraps FragmentHomeBinding.bind as a function object that turns an inflated root view into its
 * binding.
 */
package ru.torsania.mobile.ui.home_patient_list

import android.view.View
import ru.torsania.mobile.databinding.FragmentHomeBinding

internal object FragmentHomeBindingFactory : (View) -> FragmentHomeBinding {
    override fun invoke(p1: View): FragmentHomeBinding {
        return FragmentHomeBinding.bind(p1)
    }
}
