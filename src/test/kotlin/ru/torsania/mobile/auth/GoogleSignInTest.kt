package ru.torsania.mobile.auth

import android.content.Context
import android.credentials.Credential
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.credentials.ICredentialManager
import android.credentials.IGetCredentialCallback
import android.os.ICancellationSignal
import androidx.navigation.fragment.NavHostFragment
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowServiceManager
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

/**
 * Test stand-in for the device's credential service (android.credentials, API 34+) with Google's
 * account provider behind it: a request for a Google ID token is answered with a credential carrying
 * [idToken], or with "no credential" when that is null. [asked] holds the server client ids asked for.
 */
class GoogleSignInStandIn : ICredentialManager.Default() {
    var idToken: String? = null
    val asked = mutableListOf<String?>()

    override fun executeGetCredential(request: GetCredentialRequest, callback: IGetCredentialCallback, callingPackage: String?): ICancellationSignal? {
        request.credentialOptions.filter { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
            .forEach { asked.add(it.credentialRetrievalData.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID")) }
        val token = idToken
        if (token == null) callback.onError(GetCredentialException.TYPE_NO_CREDENTIAL, "no Google account on the device")
        else callback.onResponse(GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
            GoogleIdTokenCredential.Builder().setId("doctor@example.com").setIdToken(token).setDisplayName("Doctor").build().data)))
        return null
    }
}

@RunWith(AppRunner::class)
class GoogleSignInTest : AuthTest() {
    private val google = GoogleSignInStandIn()

    @Before
    fun installCredentialService() = ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager::class.java, google)

    /** Nothing in the app routes to the welcome screen, so the test opens it from the login screen's NavController. */
    private fun welcome() = start().also { s ->
        s.await(R.id.navigation_login)
        s.onActivity { (it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.navigate(R.id.navigation_welcome) }
        s.await(R.id.navigation_welcome)
    }

    /** Sign in → Google ID token → auth/google → token, name, phone, group settings saved → password page. */
    @Test
    fun googleSignInSavesTokenAndGoesToPasswordPage() {
        google.idToken = "seed-google-id-token-doctor"
        welcome().use { s ->
            s.tap("Войти")
            s.await(R.id.navigation_create_password)
            assertEquals("000000000000-placeholder.apps.googleusercontent.com", google.asked.single())
            assertTrue(server.calls.containsAll(listOf("POST auth/google", "GET doctor/7")))
            assertTrue(app.userManager.getAccessToken()!!.isNotEmpty())
            assertEquals("Сидоров Сергей Иванович", app.userManager.name)
            assertTrue(app.userManager.doctorGroupSettings!!.visitsEnabled)
        }
    }

    /** No Google account, or a token the server refuses: the error toast, no token, the screen stays. */
    @Test
    fun refusedGoogleSignInStays() {
        welcome().use { s ->
            s.tap("Войти")
            expectToast("no Google account on the device")
            assertTrue(server.calls.none { it == "POST auth/google" })

            google.idToken = "forged-token"
            s.tap("Войти")
            expectToast("Invalid state")
            assertTrue(server.calls.contains("POST auth/google"))
            assertNull(app.userManager.getAccessToken())
            assertEquals(R.id.navigation_welcome, s.destination())
        }
    }
}
