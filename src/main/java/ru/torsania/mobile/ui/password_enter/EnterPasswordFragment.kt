/*
 * Shows the password entry screen and sends the user onward once the entered password passes the
 * password manager's check. The password input view reports to one listener object. A correct
 * password locks the input, loads group settings and then calls navigateNext, which fetches the
 * first patient off the main thread and picks either the patient list or the profile update
 * screen. Forgetting the password offers a logout that restarts MainActivity, and the back button
 * closes the app instead of going to an earlier screen.
 */
package ru.torsania.mobile.ui.password_enter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentEnterPasswordBinding
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.registration.RegistrationStore
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.view.PasswordInputView

class EnterPasswordFragment : Fragment(R.layout.fragment_enter_password) {
    private val binding by viewBinding(FragmentEnterPasswordBinding::bind)

    private val listener = object : PasswordInputView.OnPasswordInteractionListener {
        override fun onEnter(password: String) {
            if (App.instance.passwordManager.checkPassword(password)) {
                FLog.d("Login by Password")
                binding.progressBar.visibility = View.VISIBLE
                // Shows progress and blocks the input buttons while group settings load and the
                // next screen is chosen.
                binding.pivEnterPassword.blockButtons()
                lifecycleScope.launch {
                    // This suspend call completes inside the coroutine before navigateNext starts,
                    // so the settings check always comes first.
                    RegistrationStore.checkGroupSettings()
                    navigateNext()
                }
            } else {
                // A wrong password keeps the user on this screen with an error on the input.
                binding.pivEnterPassword.setError(getString(R.string.wrong_password))
            }
        }

        override fun onForgot() {
            DialogUtility.buildAlertDialog(
                requireActivity(),
                null,
                getString(R.string.are_you_sure_logout),
                getString(R.string.logout),
                { _, _ ->
                    lifecycleScope.launch (Dispatchers.IO) {
                        // Logout runs on the IO dispatcher, and the completion handler below runs
                        // once this job ends, whether it finished normally or failed.
                        App.instance.userManager.logOut()
                    }.invokeOnCompletion {
                        val intentS = Intent(
                            requireActivity(),
                            MainActivity::class.java,
                        )
                        startActivity(intentS)
                        // finishAffinity closes the activities in this task, so the new
                        // MainActivity does not keep the password screen behind it.
                        requireActivity().finishAffinity()
                    }
                },
                getString(android.R.string.cancel),
                { _, _ -> },
            ).show()
        }
    }

    internal fun navigateNext() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The repository call runs on the IO dispatcher, and each branch switches back to Main
            // before it navigates.
            val firstPatient = PatientRemoteRepository().getFirstPatient()
            // With no first patient the user goes to the patient list; otherwise the profile
            // update screen opens with that patient and isFirstOpen set to true.
            if (firstPatient == null)
                withContext(Dispatchers.Main){
                    navigate(R.id.action_navigation_enter_password_to_navigation_patients)
                }
            else
                withContext(Dispatchers.Main){
                    val bundle = Bundle()
                    bundle.putSerializable("patient", firstPatient.copy())
                    bundle.putBoolean("isFirstOpen", true)
                    navigate(
                        resId = R.id.action_navigation_enter_password_to_navigation_update_profile,
                        args=bundle
                    )
                }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is bound to the view lifecycle, so it is removed together with this
        // fragment's view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back closes the app rather than returning to an earlier destination.
                    requireActivity().finishAffinity()
                    requireActivity().finish()
                }
            }
        )
        binding.pivEnterPassword.setOnPasswordInteractionListener(listener)
    }

}
