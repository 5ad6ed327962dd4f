/*
 * Converts between the string and Date forms used across the app: current timestamps, parsing of
 * fixed patterns, display formatting, UTC-to-local conversion and birth-date checks. Each
 * SimpleDateFormat is created per call, so none is shared. The Date parsers swallow failures and
 * return null, while the UTC converters fall back to the input string. Formats without an explicit
 * zone or locale use the device defaults.
 */
package ru.torsania.mobile.utils.dateUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object MyDateUtils {
    fun getDateTime(): String {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date()
        return dateFormat.format(date)
    }

    fun getDateTimeForExam(): String {
        val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
        val date = Date()
        return dateFormat.format(date)
    }

    /**
     * Parsed in the device time zone; malformed input yields null rather than an exception.
     */
    fun getDateWithoutTimeZone(date: String): Date? {
        var dateA: Date? = null
        try {
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateA = dateFormat.parse(date)
        } catch (e: Exception) {
        }
        return dateA
    }

    fun getDate(date: String?): Date? {
        var dateA: Date? = null
        try {
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            // A null argument makes !! throw, and the catch turns that into a null result.
            dateA = dateFormat.parse(date!!)
        } catch (e: Exception) {
        }
        return dateA
    }


    fun getShortDate(date: String?): Date? {
        var dateA: Date? = null
        try {
            val dateFormat: DateFormat = SimpleDateFormat("yyMMdd")
            dateA = dateFormat.parse(date!!)
        } catch (e: Exception) {
        }
        return dateA
    }

    /**
     * Shifts the epoch back by the time elapsed since this date, then reads the calendar year. A
     * date about 30.5 years ago lands in 1939, giving 1970 - (1939 + 1) = 30. A future date lands
     * in 1970 or later and so gives a negative age.
     */
    val Date.age: Int
        get() {
            val toAge = Date()

            val c: Calendar = Calendar.getInstance()
            c.setTime(Date(this.getTime() - toAge.getTime()))
            val age: Int = c.get(Calendar.YEAR)
            return 1970 - (age + 1)
        }

    fun dateToTimeForChat(date: Date?): String {
        val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
        return if (date == null) "" else dateFormat.format(date)
    }

    fun longDateToExamDate(date: String): String {
        var date: String? = date
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Input is read as UTC, then the zone is switched before formatting, so 12:00 UTC
            // shows as 15:00 on a UTC+3 device. Unparseable input is returned unchanged.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val value = sdf.parse(date)
            sdf.timeZone = TimeZone.getDefault()
            sdf.applyPattern("dd.MM.yyyy HH:mm")
            if (value != null) {
                date = sdf.format(value)
            }
        } catch (e: Exception) {
        }
        return date ?: ""
    }

    /**
     * Applies the same UTC-to-local shift but keeps the input pattern, so only the clock time and
     * possibly the day change.
     */
    fun longDateToLastUpdateDate(date: String): String {
        var date: String? = date
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val value = sdf.parse(date)
            sdf.timeZone = TimeZone.getDefault()
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss")
            if (value != null) {
                date = sdf.format(value)
            }
        } catch (e: Exception) {
        }
        return date ?: ""
    }

    fun isoDateToLocal(date: String): String {
        // Instant.parse needs an ISO-8601 instant, such as one ending in Z. Any other input throws
        // to the caller, since nothing here catches it.
        return dateToTimeForChat(Date.from(Instant.parse(date)))
    }


    fun birthDate(date: Date?): String {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        return if (date == null) "" else dateFormat.format(date)
    }

    fun dateToTimeForView(date: Date): String {
        val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy")
        return dateFormat.format(date)
    }

    /**
     * Reorders a day-first birthday into year-first form and returns null when parsing fails.
     */
    fun formatBirthday(birthday: String): String? {
        val fromFormat = SimpleDateFormat("dd-MM-yyyy")
        val toFormat = SimpleDateFormat("yyyy-MM-dd")
        var birthdayDate: String? = null
        try {
            val fromDate = fromFormat.parse(birthday)
            if (fromDate != null)
                birthdayDate = toFormat.format(fromDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return birthdayDate
    }


    fun isDateOfBirthValid(date: String?): Boolean {
        if (date.isNullOrEmpty()) {
            return false
        }
        return try {
            val demoInput = "yyyy-MM-dd"
            val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(demoInput)
            // Only dates after the fixed 1920 cutoff and not after today pass. Today itself
            // passes, the cutoff day fails, and any parse error gives false.
            val inputDate: LocalDate = LocalDate.parse(date, formatter)
            val now = LocalDate.now()
            val maxDate = LocalDate.parse("1920-01-01")
            (inputDate <= now) && (inputDate > maxDate)
        } catch (e: Exception) {
            false
        }
    }

}
