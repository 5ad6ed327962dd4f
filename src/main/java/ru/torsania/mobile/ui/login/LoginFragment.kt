/*
 * Runs the login screen. Two agreement checkboxes decide whether the login button is enabled.
 * Pressing it reads the trimmed credentials and applies the chosen data location, then sends the
 * login request on a background thread. A successful reply yields a bearer token and profile
 * fields, which are stored before the user is routed by doctor ID. A user who is already logged in
 * and has a password created goes straight to home, and a toast warns about lost connectivity
 * while the screen is resumed.
 */
package ru.torsania.mobile.ui.login

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.app.DataLocation
import ru.torsania.mobile.databinding.FragmentLoginBinding
import ru.torsania.mobile.requests.LoginData
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.registration.RegistrationStore
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.KeyboardUtility
import ru.torsania.mobile.utils.extension.formatHtml
import ru.torsania.mobile.utils.extension.openPasswordPage
import ru.torsania.mobile.utils.openSupportChat

class LoginFragment : Fragment(R.layout.fragment_login) {

    private val binding by viewBinding(FragmentLoginBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.checkboxPersonalAgreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.checkboxPersonalAgreementText.text = getText(R.string.personal_info_accept_text).toString().formatHtml()
        // Both checkbox listeners call the same method, so the button state is recomputed from
        // both boxes whichever one changes.
        binding.checkboxPersonalAgreement.setOnCheckedChangeListener { buttonView, isChecked ->
            onLicenseOrPersonalAgreementClicked()
        }

        binding.checkboxLicenseAgreementText.text = getText(R.string.license_agreement_accept_text).toString().formatHtml()
        binding.checkboxLicenseAgreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.checkboxLicenseAgreement.setOnCheckedChangeListener { _, _ ->
            onLicenseOrPersonalAgreementClicked()
        }

        // Trimming means input such as "  alice " is sent as "alice". This path always logs in as
        // a patient.
        binding.navigationPatientScreenLoginPatientButton.setOnClickListener {
            val username = binding.username.text.toString().trim()
            val password = binding.password.text.toString().trim()
            login(username, password, true)
        }

        // Both conditions must hold. A logged-in user without a created password stays on this
        // screen.
        if (App.instance.userManager.isUserLoggedIn() && App.instance.passwordManager.isCreated()) {
            navigate(R.id.action_navigation_navigation_to_navigation_home)
        }

        // flowWithLifecycle collects only while the fragment is at least RESUMED, so the
        // no-connection toast appears only while the screen is in the foreground.
        App.instance.internetState
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .onEach { isConnected ->
                    if (!isConnected) {
                        Toast.makeText(
                                requireActivity(),
                                getText(R.string.no_internet_connection),
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                .launchIn(lifecycleScope)
        binding.txtContactSupport.setOnClickListener {
            openSupportChat(requireContext())
        }
    }


    private fun onLicenseOrPersonalAgreementClicked() {
        // Enabled only when both boxes are ticked. Ticked plus unticked gives false, so the button
        // is disabled.
        binding.navigationPatientScreenLoginPatientButton.isEnabled = binding.checkboxPersonalAgreement.isChecked && binding.checkboxLicenseAgreement.isChecked
    }

    private fun login(username: String, password: String, isPatient: Boolean) {

        KeyboardUtility.hideKeyboard(requireActivity())

        // The spinner position indexes the country array directly, so the spinner entries must
        // line up with that array or the index can go out of bounds.
        val selectedLocation = App.instance.resources.getStringArray(R.array.country)[binding.fragmentLoginDataLocation.selectedItemPosition]
        App.instance.userManager.dataLocation = DataLocation.fromCountryFlag(selectedLocation)
        // The location is stored and services updated before the request is launched below.
        App.instance.updateServicesLocation()


        val loginData = LoginData(password, username, "ANDROID")
        // Network work runs on IO. Every toast and the navigation are switched back to Main with
        // withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val loginPatientRequest = App.instance.apiService.login(loginData)
                if (loginPatientRequest.isSuccessful) {
                    val token = loginPatientRequest.headers().get("authorization")
                    Log.d("loginRequest", if (token == null) "null" else "<redacted>")
                    // The access token arrives in the header with a "Bearer " prefix
                    val tokenV = token?.replace("Bearer ", "")
                    val body = loginPatientRequest.body()
                    // Name and phone are stored before the token check, so they are kept even when
                    // no token arrives. A missing body stores empty strings.
                    App.instance.userManager.name = body?.fullName ?: ""
                    App.instance.userManager.phone = body?.phone ?: ""
                    // A null or empty token shows a toast and does not save or navigate.
                    if (tokenV.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(requireActivity(), "token is null ", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // The token is saved before any navigation.
                            App.instance.userManager.saveAccessToken(tokenV, isPatient)
                            // A missing body or doctorId counts as 0, which leads to the
                            // invite-code screen.
                            val doctorId: Long = body?.doctorId ?: 0L
                            FLog.d("Login by username and password (doctorId=$doctorId)")
                            // For example, with doctorId 7 the doctor is looked up first. Null
                            // group settings then lead to the invite code, and anything else opens
                            // the password page.
                            if (doctorId > 0L) {
                                RegistrationStore.getDoctorById(doctorId)
                                if (App.instance.userManager.doctorGroupSettings == null)
                                    navigate(R.id.navigation_invite_code)
                                else
                                    openPasswordPage()
                            } else {
                                navigate(R.id.navigation_invite_code)
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                                requireActivity(),
                                String.format("failed to login (%d)", loginPatientRequest.code()),
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireActivity(), e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
