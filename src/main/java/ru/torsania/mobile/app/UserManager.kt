/*
 * Keeps the signed-in user's session and app settings in one private SharedPreferences file,
 * exposed as getter and setter pairs. Objects such as otoscope Wi-Fi data, examination settings
 * and doctor group settings are stored as Gson JSON strings. Login state is mirrored in a LiveData
 * that starts from whether a non-empty token is stored and is refreshed by saveAccessToken. The
 * stored data location picks the API host, the doctor group list and the anonymity and identity
 * flags. A stored server address, when set, replaces that host for the API, websocket and exam
 * URLs.
 */
package ru.torsania.mobile.app

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.ui.examination_audio.model.ExaminationSetting
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.WifiData

class UserManager(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    val gson: Gson = Gson()

    /**
     * Seeded from the token already on disk, so a restarted app reports logged in before any
     * saveAccessToken call.
     */
    private val _isLoggedIn = MutableLiveData(!getAccessToken().isNullOrEmpty())


    private fun setPreference(name: String, value: String?) {
        // A null value removes the key, because putString with null acts as remove;
        // setServerAddress(null) relies on this.
        sharedPreferences.edit()?.putString(name, value)?.apply()
    }

    fun setName(name: String) = setPreference(NAME, name)
    fun setPhone(phone: String) = setPreference(PHONE, phone)

    fun saveAccessToken(accessToken: String?, isPatient: Boolean) {
        // A null token is stored as an empty string, which the login flag below treats as logged
        // out, the same as the empty token logOut saves.
        val token = accessToken ?: ""
        val e = sharedPreferences.edit()
        e?.putString(ACCESS_TOKEN, token)
        e?.putBoolean(IS_PATIENT, isPatient)
        e?.apply()
        // The flag is posted, not set, so isUserLoggedIn can still return the old value right after
        // this call until the main thread handles the post.
        _isLoggedIn.postValue(!getAccessToken().isNullOrEmpty())
        e?.apply()
    }

    fun getAccessToken(): String? {
        return sharedPreferences.getString(ACCESS_TOKEN, null)
    }

    /**
     * Defaults to true when nothing has been saved yet.
     */
    val isPatient: Boolean get() {
        return sharedPreferences.getBoolean(IS_PATIENT, true)
    }

    fun isLoggedIn(): LiveData<Boolean> = _isLoggedIn

    /**
     * False both when logged out and when the LiveData holds no value.
     */
    fun isUserLoggedIn(): Boolean = _isLoggedIn.value == true

    fun setIsPatientDataSubmitted(b: Boolean) {
        sharedPreferences.edit()?.putBoolean(PATIENT_DATA_SUBMITED, b)?.apply()
    }

    fun isPatientDataSubmitted(): Boolean {
        return sharedPreferences.getBoolean(PATIENT_DATA_SUBMITED, false)
    }

    fun setSkippedTutorials(skippedTutorials: Set<String>) {
        val e = sharedPreferences.edit()
        e?.putStringSet(SKIPPED_TUTORIALS, skippedTutorials)
        e?.apply()
    }

    fun getSkippedTutorials(): Set<String> {
        // Returns an empty set when nothing is stored.
        return sharedPreferences.getStringSet(SKIPPED_TUTORIALS, setOf()) ?: setOf()
    }

    fun getOtoscopeData(): WifiData? {
        val data = sharedPreferences.getString(OTOSCOPE_DATA, null)
        // Null when nothing was saved or after logOut cleared the key.
        return if (data != null) gson.fromJson(data, WifiData::class.java) else null
    }

    fun setOtoscopeData(wifiData: WifiData?) {
        val e = sharedPreferences.edit()
        val data = if (wifiData != null) gson.toJson(wifiData) else null
        e?.putString(OTOSCOPE_DATA, data)
        e?.apply()

    }

    fun getDataLocation(): DataLocation? {
        val location = sharedPreferences.getString(DATA_LOCATION, null)
        if (location != null) {
            // valueOf throws IllegalArgumentException when the stored text names no DataLocation
            // constant, so this key should only be written through setDataLocation.
            val result = DataLocation.valueOf(location)
            FLog.d(
                "$DATA_LOCATION: ${sharedPreferences.getString(DATA_LOCATION, null)}; $result;"
            )
            return result
        }
        return null
    }

    fun setDataLocation(value: DataLocation?) {
        val e = sharedPreferences.edit()
        // Stores the constant's name, which valueOf in getDataLocation reads back; null removes
        // the key.
        e?.putString(DATA_LOCATION, value?.toString())
        e?.apply()
    }

    /**
     * Any location other than KZ, including none stored, selects the second host.
     */
    fun getApiAddress(): String = if (getDataLocation() == DataLocation.KZ) {
        "web.service-kz.example"
    } else {
        "web.service-ru.example"
    }

    /**
     * Scheme, host and port of the server: the stored server address when one is set (e.g.
     * "http://127.0.0.1:8080"), otherwise https to the location's host.
     */
    private fun getServerUrl(): String = getServerAddress() ?: "https://${getApiAddress()}"

    fun getServerAddress(): String? = sharedPreferences.getString(SERVER_ADDRESS, null)?.trimEnd('/')?.ifEmpty { null }

    /**
     * Points every server URL at this address (scheme, host and port, e.g. "http://127.0.0.1:8080");
     * null restores the location's host. Clients built earlier keep their URL until
     * App.updateServicesLocation.
     */
    fun setServerAddress(address: String?) = setPreference(SERVER_ADDRESS, address)

    fun getApiUrl(): String = "${getServerUrl()}/api/"

    // http becomes ws and https becomes wss.
    fun getWebsocketUrl(): String = "${getServerUrl().replaceFirst("http", "ws")}/api/message"

    /**
     * With examId 4 and secondExamId 9 the path ends in /exam/4/9; without the second id it ends
     * in /exam/4.
     */
    fun getExamUrl(examId: Long, secondExamId: Long? = null): String = if (secondExamId == null) {
        "${getServerUrl()}/exam/$examId"
    } else {
        "${getServerUrl()}/exam/$examId/$secondExamId"
    }

    fun patientsAreAnonymous(): Boolean = getDataLocation() == DataLocation.KZ

    fun identityRequired(): Boolean = getDataLocation() == DataLocation.KZ

    /**
     * Returns an empty list when no location is stored, for example after logOut.
     */
    fun getDoctorGroups(): List<Long> = when (getDataLocation()) {
        DataLocation.KZ -> listOf(
            1L,
            2L,
            3L,
            4L,
            5L,
            6L,
            7L,
            8L,
            9L
        )
        DataLocation.RU -> listOf(
            3L,
            6L,
            7L,
            8L
        )
        else -> listOf()
    }

    fun companionDeviceManagerSupported(): Boolean = false

    /**
     * Saving an empty token also posts false to the login LiveData. Skipped tutorials, name,
     * phone, server address, volume and examination settings are not cleared and survive logout.
     */
    fun logOut() {
        saveAccessToken("", true)
        setIsPatientDataSubmitted(false)
        setOtoscopeData(null)
        setDoctorGroupSettings(null)
        setDataLocation(null)
        App.getInstance().passwordManager.clearPassword()
        App.getInstance().db.clearAllTables()
    }

    /*установка настроить приёма*/
    fun setExaminationSetting(examinationSetting: ExaminationSetting) {
        // Durations under 5 are raised to 5, changing the caller's object too; e.g. 3 is stored as
        // 5, while 10 stays 10.
        examinationSetting.duration =
            if (examinationSetting.duration < 5)
                5
            else {
                examinationSetting.duration
            }

        var finalResult: List<ExaminationSetting>?
        var result = getExaminationSettings()?.toMutableList()

        if (result != null && result.isNotEmpty()) {
            // A saved entry with the same examId has its delay, duration and isAutoRecord
            // overwritten in place, so repeated saves for one exam add no duplicates; otherwise
            // the setting is appended.
            val item = result.firstOrNull { it.examId == examinationSetting.examId }
            if (item != null) {
                item.delay = examinationSetting.delay
                item.duration = examinationSetting.duration
                item.isAutoRecord = examinationSetting.isAutoRecord
            } else {
                result.add(examinationSetting)
            }
            finalResult = result
        } else {
            // Covers both no stored list and a stored empty list.
            result = mutableListOf(examinationSetting)
            finalResult = result
        }
        val e = sharedPreferences.edit()
        e.putString(PREF_PROPERTY_EXAM_SETTINGS, gson.toJson(finalResult))
        e.apply()
    }

    fun getExaminationSetting(examId: Long): ExaminationSetting {
        // Used only when no saved entry matches: exams 1 and 2 get 10, any other id gets 120, with
        // 5 and false as the remaining constructor arguments.
        val defaultDuration = when (examId) {
            1L -> 10
            2L -> 10
            else -> 120
        }
        val defaultExamSetting = ExaminationSetting(examId, defaultDuration, 5, false)

        val list = getExaminationSettings()
        if (list != null && list.isNotEmpty()) {
            val item = list.firstOrNull { it.examId == examId }
            return item ?: defaultExamSetting
        } else return defaultExamSetting
    }

    private fun getExaminationSettings(): List<ExaminationSetting>? {
        val json = sharedPreferences.getString(PREF_PROPERTY_EXAM_SETTINGS, null)
        val turnsType = object : TypeToken<List<ExaminationSetting>>() {}.type
        // The TypeToken keeps the list's element type for Gson; with nothing stored, fromJson gets
        // null and returns null, which callers handle like an empty list.
        return gson.fromJson<List<ExaminationSetting>>(json, turnsType)
    }

    /*Настройки доктора*/
    fun setDoctorGroupSettings(doctorGroupSettings: DoctorGroupSettings?) {
        val e = sharedPreferences.edit()
        // Null removes the key, so getDoctorGroupSettings then returns null.
        e.putString(
            PREF_DOCTOR_GROUP_SETTINGS,
            if (doctorGroupSettings != null) gson.toJson(doctorGroupSettings) else null
        )
        e.apply()
    }

    fun getDoctorGroupSettings(): DoctorGroupSettings? {
        val json = sharedPreferences.getString(PREF_DOCTOR_GROUP_SETTINGS, null)
        FLog.d("Doctor group settings: $json")
        return gson.fromJson(
            json, DoctorGroupSettings::class.java
        )
    }

    /*set Volume*/
    fun setVolume(volumeLevel: Int) {
        val e = sharedPreferences.edit()
        e?.putInt(PREF_VOLUME, volumeLevel)
        e?.apply()
    }

    /**
     * Defaults to 0 when no volume has been set.
     */
    fun getVolume(): Int = sharedPreferences.getInt(PREF_VOLUME, 0)

    // Property forms of the accessors above, as callers read and assign them.
    @get:JvmName("accessTokenProperty") val accessToken get() = getAccessToken()
    /**
     * The JvmName annotations rename the generated accessors so they do not clash on the JVM with
     * the explicit functions of the same name, such as getAccessToken and isPatientDataSubmitted.
     */
    @get:JvmName("doctorGroupSettingsProperty") val doctorGroupSettings get() = getDoctorGroupSettings()
    @get:JvmName("otoscopeDataProperty") val otoscopeData get() = getOtoscopeData()
    @get:JvmName("volumeProperty") val volume get() = getVolume()
    @get:JvmName("skippedTutorialsProperty") @set:JvmName("skippedTutorialsProperty")
    var skippedTutorials: Set<String> get() = getSkippedTutorials(); set(value) = setSkippedTutorials(value)
    @get:JvmName("dataLocationProperty") @set:JvmName("dataLocationProperty")
    var dataLocation: DataLocation? get() = getDataLocation(); set(value) = setDataLocation(value)
    @get:JvmName("isPatientDataSubmittedProperty")
    var isPatientDataSubmitted: Boolean get() = isPatientDataSubmitted(); set(value) = setIsPatientDataSubmitted(value)
    /**
     * Name and phone read back an empty string when unset.
     */
    @set:JvmName("nameProperty") var name: String get() = sharedPreferences.getString(NAME, "") ?: ""; set(value) = setName(value)
    @set:JvmName("phoneProperty") var phone: String get() = sharedPreferences.getString(PHONE, "") ?: ""; set(value) = setPhone(value)
}

private const val PREFS_FILE = "com.google.android.datatransport.pref_file"
/**
 * Each key names one entry in the single preferences file; renaming a key leaves values already
 * stored under the old name unread.
 */
private const val ACCESS_TOKEN = "ACCESS_TOKEN"
private const val IS_PATIENT = "IS_PATIENT"
private const val PATIENT_DATA_SUBMITED = "PATIENT_DATA_SUBMITED"
private const val OTOSCOPE_DATA = "OTOSCOPE_DATA"
private const val DATA_LOCATION = "DATA_LOCATION"
private const val PHONE = "PHONE"
private const val NAME = "NAME"
private const val SKIPPED_TUTORIALS = "SKIPPED_TUTORIALS"
private const val SERVER_ADDRESS = "SERVER_ADDRESS"

private const val PREF_VOLUME = "volume"

//настройки приема
private const val PREF_PROPERTY_EXAM_SETTINGS = "exam_settings"
private const val PREF_PROPERTY_CAMERA_RECORD_DURATION = "camera_record_duration"

private const val PREF_DOCTOR_GROUP_SETTINGS = "doctor_group_settings"
