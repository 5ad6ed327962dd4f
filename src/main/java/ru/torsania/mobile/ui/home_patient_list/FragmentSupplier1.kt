package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment

/**
 * Returns the fragment itself for use as the default owner.
 */
internal class FragmentSupplier1 (private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment { return (fragment)
 }
}
