/*
 * Listens to socket events, drops consecutive equal events, and hands the rest to
 * WebSocketEventCollector until cancelled.
 */
package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.distinctUntilChanged
import ru.torsania.mobile.app.App

internal suspend fun PatientListFragment.observeSocketChanges() {
    App.instance.socketService.listenChanges().distinctUntilChanged().collect(WebSocketEventCollector(this))
}
