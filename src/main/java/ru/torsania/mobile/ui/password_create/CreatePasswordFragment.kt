/*
 * Creates the first app password: the first entry is kept and a second entry must match it before
 * the password is saved. After saving, navigateNext chooses the next screen: login if no user is
 * logged in, this creation screen again if no password is recorded, and otherwise onboarding or
 * profile editing. That last choice depends on whether the remote repository returns a first
 * patient. The lookup runs on the IO dispatcher, and each navigate call switches back to Main.
 */
package ru.torsania.mobile.ui.password_create

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentCreatePasswordBinding
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.view.PasswordInputView

class CreatePasswordFragment : Fragment(R.layout.fragment_create_password) {
    /**
     * FIELDS
     */

    private lateinit var viewModel: CreatePasswordViewModel

    /**
     * VARIABLES
     */

    private var createdPassword = ""

    /**
     * VIEW BINDING
     */

    private val binding: FragmentCreatePasswordBinding by viewBinding(FragmentCreatePasswordBinding::bind)

    /**
     * OVERRIDE
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CreatePasswordViewModel::class.java)
        setListeners()
    }

    /**
     * INITIALIZATION
     */

    private fun setListeners() {
        binding.pivCreatePassword.setOnPasswordInteractionListener(listener)
    }

    /**
     * LISTENER
     */

    private val listener = object : PasswordInputView.OnPasswordInteractionListener {
        // Example trace: "1111" is stored and the hint changes. "2222" shows an error and leaves
        // "1111" stored, so the next entry is compared again. A second "1111" saves and navigates.
        override fun onEnter(password: String) {
            with(binding) {
                if (createdPassword.isEmpty()) {
                    // Because createdPassword is empty here, appending gives the same result as
                    // assigning.
                    createdPassword += password
                    tvCreatePasswordHint.text = getString(R.string.repeat_password)
                } else if (createdPassword != password) {
                    pivCreatePassword.setError(getString(R.string.wrong_repeat_password))
                } else {
                    // Progress is shown and the input buttons are blocked before saving, since
                    // navigateNext may wait on a network lookup.
                    progressBar.visibility = View.VISIBLE
                    pivCreatePassword.blockButtons()
                    App.getInstance().passwordManager.saveNewPassword(createdPassword)
                    navigateNext()
                }
            }
        }

        override fun onForgot() {}
    }

    /**
     * NAVIGATION
     */
    fun navigateNext() {
        if (!App.getInstance().userManager.isUserLoggedIn()) {
            navigate(R.id.actionToLogin)
            return
        }

        if (!App.getInstance().passwordManager.isCreated()) {
            navigate(R.id.navigation_create_password)
            return
        }

        // ищем первого пациента в репозитории
        //                      и в зависимости от его наличия переходим на OnBoarding или на редактирование профиля
        lifecycleScope.launch(Dispatchers.IO) {
            val repository = PatientRemoteRepository()
            val firstPatient = repository.getFirstPatient()

            if (firstPatient == null) {
                // если пациент не найден - первый запуск
                withContext(Dispatchers.Main) {
                    // переход на онбоардинг
                    navigate(R.id.navigation_to_firstrun)
                }

            } else {
                withContext(Dispatchers.Main) {
                    // переход на редактирование профиля
                    val bundle = Bundle()
                    // The bundle carries a copy of the patient under "patient" and sets
                    // "isFirstOpen" to true.
                    bundle.putSerializable("patient", firstPatient.copy())
                    bundle.putBoolean("isFirstOpen", true)
                    navigate(R.id.action_navigation_create_password_to_navigation_update_profile, bundle)
                }
            }
        }
        
    }
}
