/*
 * Collects socket events while the chat is open and, after each handled one, reloads the patient's
 * messages through the view model. Single messages go to the view model and whole lists go to the
 * repository first; other event types are ignored.
 */
package ru.torsania.mobile.ui.chat

import kotlinx.coroutines.flow.distinctUntilChanged

import ru.torsania.mobile.app.App
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.websocket.WebSocketEvent

internal suspend fun ChatFragment.observeSocketEvents() {
    App.getInstance().socketService.listenChanges().distinctUntilChanged().collect { event ->
        when (event) {
            is WebSocketEvent.MessageReceived -> {
                viewModel.onMessageReceived(patient, event.patientId, event.message)
                viewModel.getMessages(patient)
            }

            is WebSocketEvent.MessageListReceived -> {
                MessageRepository.onMessageListReceived(event.patientId, event.messageList)
                viewModel.getMessages(patient)
            }

            is WebSocketEvent.WebSocketConnected -> {
                // On connect, queued uploads are started again and the server's message list for
                // this patient is requested.
                App.getInstance().uploadQueue.enqueue()
                App.getInstance().socketService.getMessageList(patient.patientId)
                viewModel.getMessages(patient)
            }

            is WebSocketEvent.WebSocketAckReceived -> {
                viewModel.getMessages(patient)
            }

            else -> {}
        }
    }
}
