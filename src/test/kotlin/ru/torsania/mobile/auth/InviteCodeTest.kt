/*
 * Drives the invite-code screen for a logged-in user who has no group settings yet, using
 * AuthTest's prepare and start helpers. It checks both what the screen shows and what the server
 * recorded.
 */
package ru.torsania.mobile.auth

import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class InviteCodeTest : AuthTest() {
    /** A logged-in user without group settings enters the invite code → server takes it → settings → password page. */
    @Test
    fun acceptedCodeLeadsToPasswordPage() {
        // With settings = false the user has no group settings, so start routes to the invite-code
        // screen rather than to a password screen.
        prepare(settings = false)
        start().use { s ->
            s.await(R.id.navigation_invite_code)
            // The spaces around the code check trimming: the server must record the code without
            // them, as the assertion below expects.
            s.type(" CLINIC-2024 ")
            s.tap("Подтвердить")
            s.await(R.id.navigation_create_password)
            // The server records the trimmed code. The app then reloads the user and doctor 7,
            // which stores the group settings.
            assertEquals(listOf("CLINIC-2024"), server.acceptedInviteCodes)
            assertTrue(server.calls.containsAll(listOf("GET user", "GET doctor/7")))
            assertNotNull(app.userManager.doctorGroupSettings)
        }
    }

    /** An empty code is not sent and marks the field; a refused one shows the error toast; both stay. */
    @Test
    fun emptyOrRefusedCodeShowsError() {
        prepare(settings = false)
        start().use { s ->
            s.await(R.id.navigation_invite_code)
            // A blank entry is rejected before any request, so no PUT user reaches the server.
            s.type("  ")
            s.tap("Подтвердить")
            assertTrue(SemanticsProperties.Error in s.textField().config)
            assertFalse(server.calls.any { it == "PUT user" })

            s.type("WRONG-CODE")
            // Typing again clears the error mark before the next submission.
            assertFalse(SemanticsProperties.Error in s.textField().config)
            s.tap("Подтвердить")
            // A refused code surfaces the server's HTTP error text in a toast. The field is marked
            // again and the screen does not move.
            expectToast("HTTP 404 Client Error")
            assertTrue(SemanticsProperties.Error in s.textField().config)
            assertTrue(server.acceptedInviteCodes.isEmpty())
            assertEquals(R.id.navigation_invite_code, s.destination())
        }
    }
}
