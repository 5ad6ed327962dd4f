/*
 * Shows an editable number between minus and plus buttons. Each press adds -1 or 1 to the current
 * value, keeps the result between min and max, writes it back and reports it through the listener
 * set with setOnValueChange.
 */
package ru.torsania.mobile.ui.examination_audio.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.FLog

class HorizontalNumberPicker(context: Context, attrs: AttributeSet?) : LinearLayout(
    context, attrs
) {

  private lateinit var editTextNumber: EditText
  private var onValueChange: ((value: Int) -> Unit)? = null
  var min: Int = -10
  var max: Int = 10

  init {
    inflate(context, R.layout.numberpicker_horizontal, this)
    editTextNumber = findViewById<EditText>(R.id.horizontal_numberpicker_value)!!
    findViewById<Button>(R.id.btn_less)!!.setOnClickListener(AddHandler(-1))
    findViewById<Button>(R.id.btn_more)!!.setOnClickListener(AddHandler(1))
  }

  /**
   * Returns the parsed text; empty or non-numeric text logs the error and returns 0.
   */
  var value: Int
    get() {
    try {
      return editTextNumber.text.toString().toInt()
    } catch (ex: NumberFormatException) {
      FLog.d("HorizontalNumberPicker", ex.toString())
    }
    return 0
  }

    set(value) {
    // The setter neither clamps nor calls the listener; only button presses do both.
    editTextNumber.setText("$value")
  }

  fun setOnValueChange(listener: (value: Int) -> Unit) {
    onValueChange = listener
  }

  private inner class AddHandler(val diff: Int) : View.OnClickListener {
    override fun onClick(v: View) {
      var value = this@HorizontalNumberPicker.value
      value += diff
      // Example: with max 10 and a value of 10, pressing plus gives 11, which is clamped back to
      // 10. Text typed outside the range is clamped only on the next press.
      when {
        value < min -> value = min
        value > max -> value = max
      }
      editTextNumber.setText("$value")
      onValueChange?.let { it(value) }
    }
  }
}
