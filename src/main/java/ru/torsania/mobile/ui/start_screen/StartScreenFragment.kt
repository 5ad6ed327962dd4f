/*
 * Picks the first screen once the start screen's view exists. Users who are not logged in go to
 * login. Logged-in users get their service locations refreshed, then go to invite-code setup when
 * they have no doctor group settings. Otherwise they go to password entry if a password exists, or
 * to password creation if not.
 */
package ru.torsania.mobile.ui.start_screen

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.navigate

class StartScreenFragment : Fragment(R.layout.fragment_start_screen) {
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigateNext()
    }

    fun navigateNext() {
        if (!App.instance.userManager.isUserLoggedIn()) {
            navigate(R.id.actionStartToLogin)
        } else {
            // The refresh runs only for logged-in users, and it runs before whichever of the three
            // later routes is taken.
            App.instance.updateServicesLocation()
            if (App.instance.userManager.doctorGroupSettings == null) {
                // если у пользователя не настроена группа
                navigate(R.id.navigation_invite_code)
            } else {
                if (App.instance.passwordManager.isCreated()) {
                    navigate(R.id.actionStartToEnterPassword)
                } else {
                    navigate(R.id.actionStartToCreatePassword)
                }
            }
        }
    }

}
