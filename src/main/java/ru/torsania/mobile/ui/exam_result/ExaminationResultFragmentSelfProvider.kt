/*
 * Returns the fragment it was built with, letting the fragment itself serve as the owner.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.fragment.app.Fragment

class ExaminationResultFragmentSelfProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
