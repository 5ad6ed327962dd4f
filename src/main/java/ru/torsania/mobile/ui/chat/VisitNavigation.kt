/*
 * Opens the visit details screen, passing the current patient and the visit converted to its
 * list-item form as serializable arguments.
 */
package ru.torsania.mobile.ui.chat

import android.os.Bundle

import ru.torsania.mobile.R
import ru.torsania.mobile.model.visit.Visit
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.visits.toItemVisit

internal fun ChatFragment.openVisitDetails(visit: Visit) {
    val args = Bundle().apply {
        putSerializable("patient", patient)
        putSerializable("visit", visit.toItemVisit())
    }
    navigate(R.id.action_navigation_chat_to_visit_details, args)
}
