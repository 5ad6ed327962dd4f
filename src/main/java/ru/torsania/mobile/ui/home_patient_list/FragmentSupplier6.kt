package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment

/**
 * Supplies this same fragment as the view model store owner.
 */
internal class FragmentSupplier6 (private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment { return (fragment)
 }
}
