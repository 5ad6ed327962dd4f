/*
 * Runs a three-step password change on one PasswordInputView: it checks the old password with the
 * app's passwordManager, takes a new one, then asks for it again. The private status enum and the
 * three string fields hold the progress between calls. Every entry comes in through the listener's
 * onEnter, and status picks which step handles it. When the repeat matches, the new password is
 * saved and the screen is left.
 */
package ru.torsania.mobile.ui.password_change

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.utils.view.PasswordInputView

class PasswordChangeFragment : Fragment(R.layout.fragment_password_change) {
    /**
     * FIELDS
     */

    private lateinit var viewModel: PasswordChangeViewModel

    /**
     * VIEWS
     */

    private lateinit var passwordInputView: PasswordInputView
    private lateinit var tvHint: TextView

    /**
     * VARIABLES
     */

    private var status = EnteredStatus.NOTHING_ENTERED

    /**
     * Each field is written only while it is still empty, so a step cannot overwrite a value that
     * has already been accepted.
     */
    private var oldPassword = ""
    private var newPassword = ""
    private var repeatPassword = ""

    /**
     * OVERRIDE
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(PasswordChangeViewModel::class.java)
        // The views must be looked up before setListeners and the hint assignment, because both
        // read lateinit views and would throw if they were still unset.
        init(view)
        setListeners()
        tvHint.text = getString(R.string.enter_old_password)
    }

    /**
     * INITIALIZATION
     */

    private fun init(view: View) {
        passwordInputView = view.findViewById(R.id.piv_password_change)!!
        tvHint = view.findViewById(R.id.tv_password_change_title)!!
    }

    private fun setListeners() {
        // The listener is a property initialised when the fragment is constructed, so it already
        // exists by onViewCreated.
        passwordInputView.setOnPasswordInteractionListener(listener)
    }

    /**
     * LISTENER
     */

    private val listener = object : PasswordInputView.OnPasswordInteractionListener {
        // Example trace: the correct old "1234" moves status to OLD_ENTERED, and "5678" is stored
        // as the new password. A repeat of "5679" shows an error and stays at NEW_ENTERED, and a
        // repeat of "5678" saves.
        override fun onEnter(password: String) {
            when (status) {
                EnteredStatus.OLD_ENTERED -> {
                    if (newPassword.isEmpty()) {
                        newPassword = password
                        tvHint.text = getString(R.string.repeat_entered_new_password)
                        status = EnteredStatus.NEW_ENTERED
                    }
                }

                EnteredStatus.NEW_ENTERED -> {
                    if (repeatPassword.isEmpty()) {
                        repeatPassword = password
                        status = EnteredStatus.REPEAT_ENTERED

                        // On a mismatch, only the repeat is cleared and status goes back, so the
                        // next entry is taken as another repeat while newPassword is kept.
                        if (newPassword != repeatPassword) {
                            passwordInputView.setError(getString(R.string.wrong_password))
                            repeatPassword = ""
                            status = EnteredStatus.NEW_ENTERED
                            return
                        }

                        // Saving happens only after both entries match, and the screen is left
                        // before the toast is shown (so the toast takes the view's context: the
                        // fragment is already detached by then).
                        App.getInstance().passwordManager.saveNewPassword(newPassword)
                        requireActivity().onBackPressed()
                        Toast.makeText(passwordInputView.context, "password is saved", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                EnteredStatus.NOTHING_ENTERED -> {
                    // The old password is checked against the stored one before anything is
                    // recorded.
                    if (App.getInstance().passwordManager.checkPassword(password)) {
                        Toast.makeText(requireContext(), "password is correct", Toast.LENGTH_SHORT)
                            .show()

                        if (oldPassword.isEmpty()) {
                            oldPassword = password
                            tvHint.text = getString(R.string.enter_new_password)
                            status = EnteredStatus.OLD_ENTERED
                        }
                    } else {
                        // Status stays at NOTHING_ENTERED, so the next entry is checked as the old
                        // password again.
                        passwordInputView.setError(getString(R.string.wrong_password))
                        oldPassword = ""
                    }
                }

                EnteredStatus.REPEAT_ENTERED -> {

                }

            }
        }

        override fun onForgot() {

        }
    }

    /**
     * ENUMS
     */

    private enum class EnteredStatus {
        OLD_ENTERED, NEW_ENTERED, REPEAT_ENTERED, NOTHING_ENTERED
    }
}
