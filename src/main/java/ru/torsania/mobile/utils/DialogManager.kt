/*
 * Shows a spinner-styled date picker that opens on today's date, limits the choice to a range
 * ending now, and passes the picked date to the caller's listener.
 */
package ru.torsania.mobile.utils

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import ru.torsania.mobile.R
import java.util.Calendar
import java.util.TimeZone

fun createDatePickerDialog(
    context: Context?,
    datePickerListener: DatePickerDialog.OnDateSetListener
) {
    // With a null context nothing is shown and the listener is never called.
    context?.let {
        val cal = Calendar.getInstance(TimeZone.getDefault())

        val datePicker = DatePickerDialog(
            it,
            R.style.MySpinnerDatePickerStyle,
            datePickerListener,
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH]
        )
            .apply {
                setCancelable(true)
                setTitle(it.getString(R.string.select_the_date))
            }
        // Both calendars hold the current moment, so the upper bound is now and future dates
        // cannot be picked; only the year, month and day of the lower one are changed.
        val minCalendar = Calendar.getInstance()
        val maxCalendar = Calendar.getInstance()
        minCalendar[Calendar.YEAR] = 1950
        minCalendar[Calendar.MONTH] = 1
        minCalendar[Calendar.DAY_OF_MONTH] = 1
        datePicker.datePicker.minDate = minCalendar.timeInMillis // установка минимальной даты
        datePicker.datePicker.maxDate = maxCalendar.timeInMillis // установка максимальной даты
        // (получается мы задаем дату между минимальной и максимальной)

        datePicker.show()
        // Buttons are styled after show() because an AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(it, R.color.colorBlack)
        )
        datePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(it, R.color.colorBlack)
        )
    }
}
