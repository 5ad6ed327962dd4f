/*
 * Returns the same fragment it was constructed with on every call.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.fragment.app.Fragment

private class FragmentProvider1(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
