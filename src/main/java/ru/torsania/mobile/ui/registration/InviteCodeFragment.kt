/*
 * A Compose screen whose state sits in three mutableStateOf fields of the fragment: the typed
 * code, an error flag for the field and a loading flag. Typing clears the error; submitting trims
 * the code, sends it from lifecycleScope, runs the group-settings check and then either marks the
 * field or opens the password page. While the request runs, the loading flag disables the field
 * and swaps the button for a spinner.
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.extension.openPasswordPage

/**
 * Asks a user without doctor group settings for the invite code of a group. An accepted code is
 * followed by the group-settings check, as after login, and then the password page.
 */
class InviteCodeFragment : Fragment() {

    /**
     * These are kept in the fragment rather than inside setContent, so the values outlast a
     * recreated view while the fragment instance lives, and submitInviteCode can change them from
     * outside composition.
     */
    private val inviteCodeState = mutableStateOf("")
    private val errorState = mutableStateOf(false)
    private val loadingState = mutableStateOf(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when the fragment's view lifecycle is destroyed rather than
        // when the ComposeView is detached, which suits a view owned by a fragment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            AppTheme {
                Scaffold(
                    topBar = `ComposableSingletons$InviteCodeFragmentKt`.`lambda$-297498753`
                ) { padding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Every edit clears the error mark at once; the field is disabled while
                        // loading so the code cannot change during a request.
                        OutlinedTextField(
                            value = inviteCodeState.value,
                            onValueChange = {
                                inviteCodeState.value = it
                                errorState.value = false
                            },
                            label = `ComposableSingletons$InviteCodeFragmentKt`.`lambda$552901814`,
                            isError = errorState.value,
                            singleLine = true,
                            enabled = !loadingState.value,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Replacing the button with the spinner while loading keeps a second
                        // submit from starting before the first one ends.
                        if (loadingState.value) {
                            CircularProgressIndicator()
                        } else {
                            Button(
                                onClick = { submitInviteCode(inviteCodeState.value) },
                                modifier = Modifier.fillMaxWidth(),
                                content = `ComposableSingletons$InviteCodeFragmentKt`.`lambda$691087916`
                            )
                        }
                    }
                }
            }
        }
    }

    private fun submitInviteCode(code: String) {
        // Trimming means "  AB12 " is sent as "AB12", and a code made only of spaces counts as
        // empty below.
        val inviteCode = code.trim()
        // An empty code is not sent; the field is marked as wrong instead.
        if (inviteCode.isEmpty()) {
            errorState.value = true
            return
        }
        loadingState.value = true
        lifecycleScope.launch {
            try {
                // The server answers a refused code with an error status, which throws here.
                App.instance.apiService.submitInviteCode(inviteCode)
                FLog.d("Invite code accepted")
                // The check runs before doctorGroupSettings is read below, so the choice of screen
                // follows it.
                RegistrationStore.checkGroupSettings()
                // Without group settings the code did not put the user into a group.
                if (App.instance.userManager.doctorGroupSettings == null) {
                    errorState.value = true
                } else {
                    openPasswordPage()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                FLog.d("Invite code error: $e")
                errorState.value = true
                Toast.makeText(requireActivity(), e.message, Toast.LENGTH_SHORT).show()
            } finally {
                // Reached on success, failure and cancellation, so the spinner is always removed
                // once the request is over.
                loadingState.value = false
            }
        }
    }
}
