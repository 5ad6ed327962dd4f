/*
 * Builds navigation direction objects for the start screen. The first three wrap a bare action id
 * that carries no arguments, and the last reuses the directions defined on the shared navigation
 * graph.
 */
package ru.torsania.mobile.ui.start_screen

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class StartScreenFragmentDirections private constructor() {
  companion object {
    fun actionStartToLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionStartToLogin)

    fun actionStartToCreatePassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionStartToCreatePassword)

    fun actionStartToEnterPassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionStartToEnterPassword)

    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
