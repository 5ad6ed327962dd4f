package ru.torsania.mobile.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import ru.torsania.mobile.databinding.PasswordInputLayoutBinding

/**
 * Four-digit password keypad (password_input_layout): digit buttons fill the four hidden-digit
 * marks, back removes the last digit, and the fourth digit hands the password to the listener and
 * clears the keypad for the next entry.
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnPasswordInteractionListener {
        fun onEnter(password: String)
        fun onForgot()
    }

    private val binding = PasswordInputLayoutBinding.inflate(LayoutInflater.from(context), this)

    private var listener: OnPasswordInteractionListener? = null

    private val password = StringBuilder()

    private val digitButtons = with(binding) {
        listOf(
            btnPasswordInputNumber0, btnPasswordInputNumber1, btnPasswordInputNumber2,
            btnPasswordInputNumber3, btnPasswordInputNumber4, btnPasswordInputNumber5,
            btnPasswordInputNumber6, btnPasswordInputNumber7, btnPasswordInputNumber8,
            btnPasswordInputNumber9
        )
    }

    private val hiddenNumbers = with(binding) {
        listOf(ivHiddenNumber1, ivHiddenNumber2, ivHiddenNumber3, ivHiddenNumber4)
    }

    init {
        digitButtons.forEachIndexed { digit, button ->
            button.setOnClickListener { addDigit(digit) }
        }
        binding.btnPasswordInputBack.setOnClickListener {
            if (password.isNotEmpty()) password.deleteCharAt(password.length - 1)
            showHiddenNumbers()
        }
        binding.btnPasswordInputForgot.setOnClickListener { listener?.onForgot() }
        binding.btnPasswordInputForgot2?.setOnClickListener { listener?.onForgot() }
        showHiddenNumbers()
    }

    fun setOnPasswordInteractionListener(listener: OnPasswordInteractionListener) {
        this.listener = listener
    }

    /**
     * Clears the entered digits and shows the message.
     */
    fun setError(error: String) {
        clear()
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Disables the keypad, so no further entry is made.
     */
    fun blockButtons() {
        digitButtons.forEach { it.isEnabled = false }
        binding.btnPasswordInputBack.isEnabled = false
        binding.btnPasswordInputForgot.isEnabled = false
        binding.btnPasswordInputForgot2?.isEnabled = false
    }

    private fun addDigit(digit: Int) {
        if (password.length >= hiddenNumbers.size) return
        password.append(digit)
        showHiddenNumbers()
        if (password.length == hiddenNumbers.size) {
            val entered = password.toString()
            clear()
            listener?.onEnter(entered)
        }
    }

    private fun clear() {
        password.clear()
        showHiddenNumbers()
    }

    /**
     * A mark is activated for each digit entered; the layout's drawable shows the two states.
     */
    private fun showHiddenNumbers() {
        hiddenNumbers.forEachIndexed { index, imageView ->
            imageView.isActivated = index < password.length
        }
    }
}
