/*
 * Signs a user in with a Google ID token and loads the doctor group settings tied to the account.
 * signIn calls getToken, which asks Credential Manager for a Google credential, and then passes
 * the ID token to loginWithToken to exchange it with the backend. On success, the session token,
 * name and phone are stored in App.instance.userManager, and getDoctorById stores the group
 * settings there too. checkGroupSettings reaches the same getDoctorById step through the profile
 * endpoint, without signing in again.
 */
package ru.torsania.mobile.ui.registration

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.ui.login.ResponseLogin
import ru.torsania.mobile.utils.FLog

object RegistrationStore {

    /**
     * Stops at the first failure: if the token lookup fails, that failure is returned and the
     * backend is never called.
     */
    suspend fun signIn(activity: ComponentActivity, clientId: String): Result<ResponseLogin> {
        val token = getToken(activity, clientId).getOrElse { return Result.failure(it) }
        return loginWithToken(token)
    }

    suspend fun getToken(activity: ComponentActivity, clientId: String): Result<String> {
        // Passing false lets the picker offer every Google account on the device, not only
        // accounts that already authorized this client.
        val signInWithGoogleOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(clientId)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(signInWithGoogleOption)
            .build()
        val credentialManager = CredentialManager.create(activity)
        // Any exception, such as the user closing the picker or credential data that is not a
        // Google ID token, becomes a failed Result.
        try {
            val result = credentialManager.getCredential(
                request = request,
                context = activity,
            )
            val credential =
                GoogleIdTokenCredential.createFrom(result.credential.data)
            FLog.d("SignIn", "Signed in as ${credential.displayName} (${credential.id})")
            return Result.success(credential.idToken)
        } catch (e: Exception) {
            FLog.d("SignIn error: $e")
            return Result.failure(e)
        }
    }


    private suspend fun loginWithToken(token: String): Result<ResponseLogin> {
        try {
            val loginResponse = App.instance.apiService.loginWithToken(token)
            FLog.d("Token login success: ${loginResponse.isSuccessful}")
            if (loginResponse.isSuccessful) {
                // OkHttp header lookup ignores case. A value such as "Bearer abc" becomes the
                // token "abc", and a value without that prefix is kept unchanged.
                val loginRequest = loginResponse.headers()["authorization"]
                Log.d("loginRequest", if (loginRequest == null) "null" else "present")
                val _token = loginRequest?.replace("Bearer ", "")
                val body = loginResponse.body()
                // Name and phone are saved before the token check. They are kept even if the call
                // then fails, and they are saved as empty strings when the body is null.
                App.instance.userManager.setName(body?.fullName ?: "")
                App.instance.userManager.setPhone(body?.phone ?: "")
                // Continues only when the header gave a non-empty token. A missing header gives
                // null and ends in failure.
                if (_token?.isNotBlank() == true || _token?.isNotEmpty() == true) {
                    App.instance.userManager.saveAccessToken(_token, true)
                        FLog.d("Login by token")
                    if (body != null) {
                        // A missing doctorId is sent as 0. getDoctorById logs its own errors, so a
                        // failed settings load does not change this success result.
                        getDoctorById(body.doctorId ?: 0)
                        return Result.success(body)
                    } else
                        return Result.failure(
                            IllegalStateException("Invalid state")
                        )
                } else {
                    return Result.failure(
                        IllegalStateException("Invalid state")
                    )
                }
            }
            // Reached when the HTTP status is not successful.
            return Result.failure(
                IllegalStateException("Invalid state")
            )
        } catch (e: Exception) {
            FLog.d("Token login exception: $e")
            return Result.failure(e)
        }
    }

    /**
     * Only the first group is read, and every missing flag becomes false. If the group or its
     * profile data is missing, null is stored as the settings. Nothing is stored when the request
     * fails or returns an error status.
     */
    suspend fun getDoctorById(doctorId: Long) {
        runCatching {
            App.instance.apiService.getDoctorById(doctorId)
        }.onFailure {
            FLog.e("Registration", "Get doctor by id error", it)
        }.onSuccess { response ->
            FLog.d("Get doctor by id is successful=${response.isSuccessful}")
            if (response.isSuccessful) {
                FLog.d("Get doctor by id data: ${response.body()}")
                val group = response.body()?.groups?.firstOrNull()
                App.instance.userManager.setDoctorGroupSettings(
                    group?.profile?.data?.let {
                        DoctorGroupSettings(
                            patientAreShared = it.patientsAreShared ?: false,
                            patientAreAnonymous = it.patientsAreAnonymous ?: false,
                            visitsEnabled = it.visitsEnabled ?: false,
                            examPointsSkipAllowed = it.examPointsSkipAllowed ?: false,
                            examDecisionRequired = it.examDecisionRequired ?: false,
                            hiddenExamTypes = group.hiddenExamTypes,
                            aiAllowed = it.aiAllowed ?: false
                        )
                    }
                )
            }
        }
    }

    suspend fun checkGroupSettings() {
        runCatching {
            val response = App.instance.apiService.getProfile()
            FLog.d("Request profile data for group settings is successful=${response.isSuccessful}")
            if (response.isSuccessful) {
                // Only the first profile is used. If there is no profile or no doctorId, the
                // settings stay as they were.
                val doctorId = response.body()?.firstOrNull()?.doctorId
                FLog.d("Profile data doctorId=$doctorId")
                if (doctorId != null) {
                    getDoctorById(doctorId)
                }
            }
        }.onFailure {
            // Errors are written only when FLog.pw is set. Otherwise they are dropped.
            FLog.pw?.let { pw -> it.printStackTrace(pw) }
        }
    }

}
