/*
 * Runs a single shared connection to the LW device and publishes what it reports through two state
 * flows. connect binds the process to WifiUtility.otoscopeNetwork when one is set, initializes
 * LWAPIManeger, turns the LED on and registers lwCallback. It then starts a daemon thread that
 * polls every 3 seconds while streaming is true. Incoming frames become Streaming states, and a
 * Wi-Fi disconnect becomes Disconnected. stopStream undoes connect in reverse order and publishes
 * the state it is given.
 */
package ru.torsania.mobile.devices

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.util.Log
import com.galnovik.lib.LWAPIManeger
import com.galnovik.lib.LWAPIManeger.DataCb
import com.galnovik.lib.GalnovikLib23
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import ru.torsania.mobile.app.App
import ru.torsania.mobile.app.isRunningOnEmulator
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.WifiUtility

object Otoscope {
    private val TAG = javaClass.simpleName

    /**
     * Stops connect from running twice and keeps the poll loop going; connect sets it and only
     * stopStream clears it.
     */
    val streaming = AtomicBoolean(false)
    var pingJob: Thread? = null
    /**
     * Starts as Initial; a failure holds the exception that stopped the poll thread.
     */
    var otoscopeState = MutableStateFlow<Result<OtoscopeState>>(Result.success(OtoscopeState.Initial))
    /**
     * -1 means there is no reading; it is set again on every stop.
     */
    var adcStatus = MutableStateFlow<Int>(-1)

    /**
     * stopStream sets this back to its starting value, the result of isRunningOnEmulator.
     */
    var isManualConnection = isRunningOnEmulator()
    var fps: Double = 0.0

    private val lwCallback: DataCb = object : DataCb {
        // Every frame replaces the state with a new Streaming that holds the bitmap; the size,
        // charge and roll arguments are dropped.
        override fun onFrameRecv(bmp: Bitmap, width: Int, height: Int, chargeSta: Int, roll: Int) {
            otoscopeState.value = Result.success(OtoscopeState.Streaming(bmp))
        }

        override fun onPhoto(suc: Boolean) {
            TODO("Not yet implemented")
        }

        override fun connectSuc(suc: Boolean, type: Int) {
            FLog.d(TAG, "LW connected: $suc, type: $type")
        }

        override fun onKeyRecv(key_id: Int, key_value: Int) {
            TODO("Not yet implemented")
        }

        override fun onUdpRecv(recvBufFlyState: ByteArray, size: Int) {
            FLog.d(TAG, "LW buffer received, size: $size")
        }

        override fun onHeartBit(ssid: String, channel: Int, baudrate: Int, cameraValue: Int, droneType: Int) {
            Log.d(TAG, "LW heartbeat: $ssid")
        }

        override fun onRecordStart(suc: Boolean) {
            FLog.d(TAG, "LW record started: $suc")
        }

        override fun onRecordStop() {
            FLog.d(TAG, "LW record stopped")
        }

        override fun conectWifi() {
            Log.d(TAG, "LW wifi connected")
        }

        override fun disConectWifi() {
            FLog.d(TAG, "LW wifi disconnected")
            otoscopeState.value = Result.success(OtoscopeState.Disconnected)
        }

    }

    fun connect() {
        // getAndSet returns the previous flag, so a call made while already streaming returns at
        // once.
        if (streaming.getAndSet(true)) return
        FLog.d(TAG, "Connect LW device...")

        // Привязываем процесс к Wi-Fi сети
        WifiUtility.otoscopeNetwork?.let { network ->
            val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.bindProcessToNetwork(network)
        }

        LWAPIManeger.getInstance().init()
        GalnovikLib23.nativeLedON()

        LWAPIManeger.getInstance().setDataCb(lwCallback)

        // A failure inside the loop calls stopStream, which clears the flag, so the loop ends
        // after that pass.
        pingJob = Thread {
            while (streaming.get()) {
                val connectStatic = LWAPIManeger.getInstance().connectStatic
                FLog.d("LW connected: $connectStatic")
                try {
                    if (connectStatic) {
                        val adcSta = GalnovikLib23.getAdcSta()
                        adcStatus.getAndUpdate {
                            FLog.d("adcSta=$adcSta")
                            adcSta
                        }
                    }
                    Thread.sleep(3000)
                } catch (e: Exception) {
                    stopStream(Result.failure(e))
                }
            }
            FLog.d(TAG, "Ping stop, not streaming")
        }
        pingJob?.let {
            // A daemon thread does not keep the process alive on its own.
            it.isDaemon = true
            it.start()
        }
    }

    fun stopStream(state: Result<OtoscopeState>) {
        FLog.d(TAG, "Stopping stream: $state")
        streaming.set(false)
        // Waits at most 2000 ms, but the thread only rechecks the flag after its 3000 ms sleep.
        pingJob?.join(2000)
        adcStatus.getAndUpdate { -1 }
        // The callback is detached before the final state is written below, so frames no longer
        // reach lwCallback after that point.
        LWAPIManeger.getInstance().setDataCbNull()
        GalnovikLib23.nativeLedOFF()
        LWAPIManeger.getInstance().unInit()
        otoscopeState.value = state

        val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Passing null removes the process binding that connect set up.
        connectivityManager.bindProcessToNetwork(null)

        isManualConnection = isRunningOnEmulator()
    }
}
