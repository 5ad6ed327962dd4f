package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.websocket.WebSocketEvent

// Reloads the patient list when the socket connects or a message arrives
internal class WebSocketEventCollector(private val fragment: PatientListFragment) :
    FlowCollector<WebSocketEvent> {
    override suspend fun emit(value: WebSocketEvent) {
        // Both events trigger the same reload; any other event type is ignored and changes
        // nothing.
        if (value is WebSocketEvent.WebSocketConnected) {
            fragment.viewModel.getPatientList()
        } else if (value is WebSocketEvent.MessageReceived) {
            fragment.viewModel.getPatientList()
        }
    }
}
