/*
 * Keeps one password in encrypted shared preferences under a single key, so callers can set it,
 * check it, test whether one exists and clear it. Keys and values are encrypted with a master key
 * kept in the Android keystore, which is created on first use.
 */
package ru.torsania.mobile.app

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

private const val PREFS_FILE_NAME = "my_pass.txt"
private const val PREFS_FILE = "com.google.android.datatransportpref_file.user.pass"

class PasswordManager {
    private val mainKey: String
    private val sharedPreferences: SharedPreferences

    /**
     * Needs App.instance to be assigned already, since the preferences are opened with the
     * application context.
     */
    init {
        mainKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        sharedPreferences = EncryptedSharedPreferences.create(
            PREFS_FILE_NAME,
            mainKey,
            App.getInstance(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )


    }

    /**
     * apply() writes to disk in the background, but reads in this process see the new value at
     * once.
     */
    fun saveNewPassword(password: String?) {
        sharedPreferences.edit().apply {
            putString(PREFS_FILE, password)
            apply()
        }
    }

    /**
     * A removed or empty value counts as no password, so this returns false after clearPassword.
     */
    fun isCreated(): Boolean {
        val pass = sharedPreferences.getString(PREFS_FILE, "")
        return !pass.isNullOrEmpty()
    }

    fun checkPassword(password: String): Boolean {
        val pass = sharedPreferences.getString(PREFS_FILE, "")
        return pass == password
    }

    fun clearPassword() {
        saveNewPassword(null)
    }
}
