/*
 * Exposes the shared start-examination action to the permission screen by delegating to the
 * graph-level directions. The private constructor means the class cannot be created from outside.
 */
package ru.torsania.mobile.ui.permission.ui

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class RequestPermissionFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
                MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
