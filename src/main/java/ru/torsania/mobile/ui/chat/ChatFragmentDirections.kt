/*
 * Builds navigation directions for leaving the chat screen: one action is defined here by resource
 * id, the other comes from the app-wide navigation directions.
 */
package ru.torsania.mobile.ui.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class ChatFragmentDirections private constructor() {
    companion object {
        /**
         * Carries no arguments, so the destination receives an empty bundle.
         */
        fun actionNavigationChatToVisitDetails(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_chat_to_visit_details)

        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
