/*
 * Builds the app-wide services when the process starts and exposes them through a static instance
 * so other code can reach them. In onCreate the instance is set first and the user manager is
 * created before the API and socket clients, because their URLs come from it. The Firebase push
 * token is sent to the API asynchronously. A network callback keeps internetState current, and the
 * device state worker is enqueued last. WorkManager is given its own configuration with a
 * one-thread executor.
 */
package ru.torsania.mobile.app

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.torsania.mobile.api.APIService
import ru.torsania.mobile.api.ApiInterface
import ru.torsania.mobile.api.UploadQueue
import ru.torsania.mobile.database.initial.Db
import ru.torsania.mobile.database.initial.dbBuilder
import ru.torsania.mobile.devices.BTHeadset
import ru.torsania.mobile.utils.CompanionDeviceHelper
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.WifiUtility
import ru.torsania.mobile.websocket.WebSocketService
import ru.torsania.mobile.worker.DeviceStateCheckWorker

class App : Application(), Configuration.Provider {
    companion object {
        /**
         * The instance is assigned in onCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @get:JvmName("instance") lateinit var instance: App private set
        fun getInstance() = instance
    }

    lateinit var apiService: ApiInterface
    lateinit var socketService: WebSocketService
    lateinit var db: Db
    lateinit var workManager: WorkManager
    lateinit var uploadQueue: UploadQueue
    lateinit var deviceStateWorker: DeviceStateCheckWorker
    lateinit var wifiUtility: WifiUtility
    lateinit var btHeadset: BTHeadset
    lateinit var userManager: UserManager
    lateinit var passwordManager: PasswordManager
    lateinit var companionDeviceHelper: CompanionDeviceHelper

    var isActivityRunning = false

    var internetState = MutableStateFlow(false)
    var examStatusUpdatedState = MutableStateFlow(false)


    /**
     * Reads both URLs from userManager, so that must already exist. Code holding the previous
     * apiService or socketService keeps the old objects.
     */
    fun updateServicesLocation() {
        apiService = APIService.build(userManager.getApiUrl()).create(ApiInterface::class.java)
        socketService = WebSocketService(url = userManager.getWebsocketUrl())
    }

    private fun registerNetworkListener() {
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // network available
                FLog.d("App", "onAvailable $network")
            }

            override fun onLost(network: Network) {
                // network unavailable
                FLog.d("App", "onLost $network")
                // onAvailable never sets the flag to true; only onCapabilitiesChanged can do that.
                internetState.update { false }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                FLog.d("App", "onCapabilitiesChanged $network $networkCapabilities")
                // Both capabilities are required. A network that offers INTERNET but has not been
                // validated, such as one behind a captive portal, gives false.
                internetState.update {
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Must come before PasswordManager, which opens its preferences through App.getInstance().
        instance = this
        FLog.initLog()
        userManager = UserManager(this)
        passwordManager = PasswordManager()
        updateServicesLocation()
        db = dbBuilder(this)
        workManager = WorkManager.getInstance(this)
        uploadQueue = UploadQueue()
        deviceStateWorker = DeviceStateCheckWorker()
        wifiUtility = WifiUtility(applicationContext)
        btHeadset = BTHeadset()

        // Runs once the token arrives. A failed task is dropped without retry, and apiService is
        // read at that moment, so any client rebuilt since start is the one used.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }

            // A null result is sent as an empty string.
            val token = task.result ?: ""
            FLog.d("Firebase token received")
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Network or server errors are only logged, so a token that failed to upload
                    // is not sent again in this run.
                    apiService.updatePushToken("ANDROID", token)
                } catch (e: Exception) {
                    FLog.d("App", "updatePushToken failed $e")
                }
            }
        }

        registerNetworkListener()

        deviceStateWorker.enqueue()
    }

    /**
     * Used because App implements Configuration.Provider. With one thread, workers run one at a
     * time.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setExecutor(Executors.newFixedThreadPool(1))
            .build()
}

/**
 * The prefix check is case-sensitive, so a product named "SDK_x" returns false.
 */
fun isRunningOnEmulator(): Boolean {
    return Build.PRODUCT.startsWith("sdk")
}
