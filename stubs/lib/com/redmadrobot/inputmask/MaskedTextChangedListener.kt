/*
 * Stand-in for MaskedTextChangedListener of com.redmadrobot:input-mask-android, which the package
 * registry does not serve. Only what the app calls: installOn(editText, primaryFormat,
 * autocomplete, autoskip) with a mask of digit slots "[0…]" and literal characters, such as the
 * birth-date mask "[00]-[00]-[0000]": typed characters that aren't digits are dropped, the literals
 * are inserted, input beyond the mask is cut off. autocomplete adds the next literals once the
 * slots before them are filled (while typing, not while deleting); autoskip makes a deleted literal
 * take the digit before it along.
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(
    primaryFormat: String,
    private val autocomplete: Boolean,
    private val autoskip: Boolean,
    private val field: EditText,
) : TextWatcher {

    /** One entry per mask position: null is a digit slot, a character is a literal. */
    private val slots: List<Char?> = parse(primaryFormat)

    private var formatting = false
    private var deleting = false
    private var deletedOnlyLiterals = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (formatting || s == null) return
        deleting = after < count
        deletedOnlyLiterals = deleting && count > 0 &&
            s.subSequence(start, start + count).none { it.isDigit() }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no-op
    }

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val cursor = field.selectionEnd.takeIf { it in 0..s.length } ?: s.length
        var digitsBeforeCursor = s.subSequence(0, cursor).count { it.isDigit() }
        var text = s.toString()
        if (autoskip && deletedOnlyLiterals && digitsBeforeCursor > 0) {
            // The literal went, so the digit in front of it goes too.
            val index = nthDigitIndex(text, digitsBeforeCursor)
            text = text.removeRange(index, index + 1)
            digitsBeforeCursor--
        }
        val formatted = apply(text, autocomplete && !deleting)
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        field.setSelection(cursorPosition(formatted, digitsBeforeCursor, cursor >= text.length))
    }

    private fun apply(text: String, complete: Boolean): String {
        val result = StringBuilder()
        var index = 0
        for (slot in slots) {
            if (slot == null) {
                while (index < text.length && !text[index].isDigit()) index++
                if (index >= text.length) break
                result.append(text[index++])
            } else {
                if (index >= text.length && !(complete && result.isNotEmpty())) break
                if (index < text.length && text[index] == slot) index++
                result.append(slot)
            }
        }
        return result.toString()
    }

    private fun cursorPosition(formatted: String, digits: Int, atEnd: Boolean): Int {
        if (atEnd || digits == 0) return if (atEnd) formatted.length else 0
        return (nthDigitIndex(formatted, digits) + 1).coerceAtMost(formatted.length)
    }

    /** Index of the n-th (1-based) digit of the text, or its last index when it has fewer. */
    private fun nthDigitIndex(text: String, n: Int): Int {
        var seen = 0
        text.forEachIndexed { i, c ->
            if (c.isDigit() && ++seen == n) return i
        }
        return text.length - 1
    }

    companion object {
        private fun parse(format: String): List<Char?> {
            val slots = ArrayList<Char?>()
            var inBrackets = false
            for (c in format) {
                when {
                    c == '[' -> inBrackets = true
                    c == ']' -> inBrackets = false
                    // Every character inside brackets becomes one digit slot in this stub, unlike
                    // input-mask-android, where each bracketed character has its own meaning: 0 a
                    // required digit, 9 an optional one, A a letter, _ a letter or digit, and an
                    // ellipsis repeats the slot before it without end. So a mask such as "[AA]"
                    // takes digits here, and "[0…]" gives exactly two digit slots.
                    inBrackets -> slots.add(null)
                    else -> slots.add(c)
                }
            }
            return slots
        }

        /**
         * Formats the field's text with the mask as it's typed; returns the listener, already added
         * to the field.
         */
        @JvmStatic
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            autocomplete: Boolean = true,
            autoskip: Boolean = false,
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(primaryFormat, autocomplete, autoskip, editText)
            editText.addTextChangedListener(listener)
            return listener
        }
    }
}
