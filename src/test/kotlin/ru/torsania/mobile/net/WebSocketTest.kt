/*
 * Drives the chat socket through its whole life against the test server from NetBase, checking
 * both the server's counts of open and authenticated sockets and the messages in the local
 * repository. Each test signs in and switches the network state with setOnline or
 * unvalidatedInternet. It then polls with waitFor until server and app agree, because connecting,
 * authenticating and pushes all happen asynchronously.
 */
package ru.torsania.mobile.net

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

@RunWith(AppRunner::class)
class WebSocketTest : NetBase() {

    /**
     * Reads the locally stored messages of patient 501 on the io dispatcher; the tests compare
     * each row's remoteId, isRead and text with what the server holds.
     */
    private fun local() = io { MessageRepository.listMessagesByPatientId(501) }

    /**
     * Job: logged in, with the seed patient's chat open (as the patient list opens it), the app has no socket
     * while offline; when the network is validated MainActivity connects and authenticates, the chat loads the
     * messages into the local store over the socket and marks the doctor's message read on the server; a
     * message the doctor sends is pushed and stored; after the connection drops the app reconnects,
     * authenticates again and gets the next push.
     */
    @Test
    fun loggedInAppConnectsLoadsMarksReadTakesPushesAndReconnects() {
        signIn()
        // The full patient is fetched while still online, so the ItemPatient handed to the chat
        // carries server data without another call later.
        val patient = io { app.apiService.getPatient(501).body()!! }
        // Going offline before launch is what lets the next steps show that no socket is opened
        // until the network is validated.
        setOnline(false)
        launch().use { s ->
            s.onActivity { a ->
                a.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_chat,
                    bundleOf("patient" to ItemPatient("900101300126", "Петров Пётр Петрович", 501, -1, patient)))
            }
            waitFor { s.destination() == R.id.navigation_chat }
            // With the chat open but offline, the server must have seen no socket at all, not
            // merely no authenticated one.
            assertEquals(0, server.openSockets)

            setOnline(true)
            waitFor { server.authenticatedSockets == 1 && app.socketService.isConnected }
            // Waiting for isRead to be true, and not just for the row to exist, covers both the
            // load over the socket and the mark-read round trip.
            waitFor { local().any { it.remoteId == 503L && it.isRead == true } }
            assertEquals("Здравствуйте! Я ваш врач, пишите сюда.", local().single().message)
            // The read flag is also checked on the server's copy of message 503, so marking read
            // reached the server and was not only set locally.
            assertEquals(true, server.messages.single { it["id"].asLong == 503L }["isRead"].asBoolean)

            val pushed = server.pushChat(501, "Как самочувствие?")["id"].asLong
            waitFor { local().any { it.remoteId == pushed && it.message == "Как самочувствие?" } }

            // Dropping sockets from the server side forces the client to reconnect; exactly one
            // authenticated socket afterwards shows it authenticated again without leaving a
            // second connection.
            server.dropSockets()
            waitFor { server.authenticatedSockets == 1 }
            val again = server.pushChat(501, "Вы на связи?")["id"].asLong
            waitFor { local().any { it.remoteId == again } }
            // Stored order follows arrival: the loaded 503 first, then the two pushes.
            assertEquals(listOf(503L, pushed, again), local().map { it.remoteId })
            // No server message is flagged isPatient, so nothing above sent a message as the
            // patient.
            assertTrue(server.messages.none { it["isPatient"].asBoolean })
        }
    }

    /**
     * Rule: the socket is open only while logged in on a validated network: none at the login screen, none
     * after sign-in while the network is not validated, one once it is, and none after logout.
     */
    @Test
    fun socketOnlyWhileLoggedInOnValidatedNetwork() {
        launch().use { s ->
            waitFor { s.destination() == R.id.navigation_login }
            // unvalidatedInternet leaves a network up but not validated, so the sign-in below
            // happens without the conditions a socket needs.
            unvalidatedInternet()
            signIn()
            // A fixed pause stands in for waitFor because the check is that nothing happens; 300
            // ms gives a wrongly started connect time to appear.
            Thread.sleep(300)
            assertEquals(0, server.openSockets)

            setOnline(true)
            waitFor { server.authenticatedSockets == 1 }
            io { app.userManager.logOut() }
            waitFor { server.openSockets == 0 }
        }
    }
}
