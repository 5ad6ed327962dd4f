/*
 * A Compose screen with one loading flag held by the fragment. The sign-in button starts
 * RegistrationStore.signIn in lifecycleScope, and the Result it returns picks the next screen from
 * the user's doctor group settings; the login and support buttons navigate or open the chat
 * directly. While loading, a spinner takes the sign-in button's place and the login button is
 * disabled.
 */
package ru.torsania.mobile.ui.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.extension.openPasswordPage
import ru.torsania.mobile.utils.openSupportChat

/**
 * First screen for new users: sign in with Google, go to the login form when already registered,
 * or contact support.
 */
class WelcomeFragment : Fragment() {

    /**
     * A fragment field rather than composition state, so signIn can set it from its coroutine.
     */
    private val loadingState = mutableStateOf(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed with the fragment's view lifecycle, not when the view is
        // detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            AppTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Only the sign-in button gives way to the spinner; the support link stays
                        // usable during sign-in.
                        if (loadingState.value) {
                            CircularProgressIndicator()
                        } else {
                            Button(
                                onClick = { signIn() },
                                modifier = Modifier.fillMaxWidth(),
                                content = `ComposableSingletons$WelcomeFragmentKt`.`lambda$-638482986`
                            )
                        }
                        OutlinedButton(
                            onClick = { navigate(R.id.navigation_login) },
                            enabled = !loadingState.value,
                            modifier = Modifier.fillMaxWidth(),
                            content = `ComposableSingletons$WelcomeFragmentKt`.`lambda$-476048343`
                        )
                        TextButton(
                            onClick = { openSupportChat(requireContext()) },
                            content = `ComposableSingletons$WelcomeFragmentKt`.`lambda$402243602`
                        )
                    }
                }
            }
        }
    }

    /**
     * Google sign-in, then the next screen as after login: the invite code without group
     * settings, otherwise the password page.
     */
    private fun signIn() {
        loadingState.value = true
        lifecycleScope.launch {
            // The web client ID from resources goes to signIn along with the activity; of the
            // onSuccess and onFailure blocks on the returned Result, only one runs.
            RegistrationStore.signIn(requireActivity(), getString(R.string.default_web_client_id))
                .onSuccess {
                    FLog.d("Signed in with Google")
                    // This is the same rule as after an accepted invite code: missing group
                    // settings lead to the invite code screen, present ones to the password page.
                    if (App.instance.userManager.doctorGroupSettings == null)
                        navigate(R.id.navigation_invite_code)
                    else
                        openPasswordPage()
                }
                .onFailure {
                    Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
                }
            // Runs after either branch, so the buttons come back after a failed sign-in as well as
            // a successful one.
            loadingState.value = false
        }
    }
}
