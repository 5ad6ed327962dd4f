/*
 * Maps a chosen country label to a data region: the second entry of R.array.country gives KZ, and
 * any other string gives RU.
 */
package ru.torsania.mobile.app

import ru.torsania.mobile.R

enum class DataLocation {
    RU, KZ;

    companion object {
        fun fromCountryFlag(countryFlag: String): DataLocation {
            val kazakh = App.getInstance().resources.getStringArray(R.array.country)[1]
            return if (countryFlag == kazakh) KZ else RU
        }
    }
}
