/*
 * Exposes one navigation action to the start-examination screen by delegating to
 * MobileNavigationDirections; the private constructor leaves only the companion function usable.
 */
package ru.torsania.mobile.ui.navigation_notification

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

class NotificationFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
