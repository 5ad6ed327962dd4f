/*
 * Checks start routing for a logged-in user by restarting the app after each state change. No
 * group settings leads to the invite code, settings without a password lead to password creation,
 * and both lead to password entry.
 */
package ru.torsania.mobile.auth

import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.model.doctor.DoctorGroupSettings

@RunWith(AppRunner::class)
class StartRoutingTest : AuthTest() {
    /** StartScreenFragment.navigateNext for a logged-in user: group settings first, then the app password. */
    @Test
    fun loggedInUserIsRoutedBySettingsThenPassword() {
        prepare(settings = false)
        start().use { it.await(R.id.navigation_invite_code) }
        app.userManager.setDoctorGroupSettings(DoctorGroupSettings())
        start().use { it.await(R.id.navigation_create_password) }
        app.passwordManager.saveNewPassword("1234")
        start().use { it.await(R.id.navigation_enter_password) }
    }
}
