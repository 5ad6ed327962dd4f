/*
 * Runs the main screen: it hosts the navigation graph and a floating sound button with a loudness
 * slider that start and show audio streaming through BluetoothAudioRecorder. onCreate inflates the
 * binding, then wires click listeners and observers in that order. The observers react to audio
 * device changes, resume events, network and login state by reconnecting the recorder or
 * connecting and cancelling the socket service. The recorder's recordingState and playbackState
 * flows restyle the button only while isExaminationActive is false, and a navigation listener
 * keeps that flag in step with the current destination.
 */
package ru.torsania.mobile.ui

import android.Manifest
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.ActivityMainBinding
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.home_patient_list.PatientListAdapter
import ru.torsania.mobile.utils.AudioState
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.CompanionDeviceHelper
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.LifecycleTracker
import ru.torsania.mobile.utils.MicRecorder
import ru.torsania.mobile.utils.isPermissionGranted

/**
 * Also receives patient list clicks through PatientListAdapter.EventListener and turns them into
 * navigation.
 */
class MainActivity : AppCompatActivity(), PatientListAdapter.EventListener {

    private lateinit var binding: ActivityMainBinding

    /**
     * True only on the four examination destinations listed in the navigation listener; while
     * true, the recorder state flows leave the sound button alone, and device changes pass it to
     * checkDeviceConnections.
     */
    var isExaminationActive = false

    private lateinit var navController: NavController
    /**
     * Both are ViewModels scoped to this activity, so they outlive a recreation after a
     * configuration change while the views are rebuilt.
     */
    private val audioManagerState: AudioManagerState by viewModels()
    val bluetoothAudioRecorder: BluetoothAudioRecorder by viewModels()

    /**
     * Registered from onCreate, because an activity result launcher must be registered before the
     * activity reaches STARTED.
     */
    private lateinit var updateFlow: ActivityResultLauncher<IntentSenderRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        initViewListeners()
        initObservers()
    }

    private fun initViews() {
        binding.run {
            // The slider spans -2 to 2; each step is multiplied by 1000 before it is used as a
            // gain, so -2 gives -2000 and 2 gives 2000.
            examinationLoudnessLevel.max = 2
            examinationLoudnessLevel.min = -2
        }
    }

    private fun initViewListeners() {
        binding.run {
            animatedSoundButton.setOnClickListener {
                // Does nothing without RECORD_AUDIO; the coroutine is tied to lifecycleScope and
                // is cancelled when the activity is destroyed.
                lifecycleScope.launch {
                    if (Manifest.permission.RECORD_AUDIO.isPermissionGranted(this@MainActivity)) {

                        // Reuses the recorder's current session and applies the stored volume;
                        // with no session it goes through checkDeviceConnections instead.
                        if (bluetoothAudioRecorder.isRecordingOrStreaming()) {
                            // A stored volume of 1 gives a gain of 1000.
                            val gainInDb = (App.instance.userManager.getVolume() * 1000)
                            bluetoothAudioRecorder.startAudioStreaming(gainInDb)
                        } else {
                            FLog.d("Trying to start streaming from button click")
                            bluetoothAudioRecorder.checkDeviceConnections()
                        }
                    }
                }
            }

            // Persists the new level and applies it to MicRecorder's playback gain, not to
            // bluetoothAudioRecorder; for example, a value of -1 is stored as -1 and sets a gain
            // of -1000.
            examinationLoudnessLevel.setOnValueChange { value ->
                val intValue = value.toInt()
                App.instance.userManager.setVolume(intValue)
                val gainInDb = (intValue * 1000)
                MicRecorder.setPlaybackGain(gainInDb)
            }
        }
    }

    private fun initObservers() {
        lifecycle.addObserver(LifecycleTracker())

        // On each device list change the recorder is first stopped and disconnected, so the
        // following check binds to the new device set rather than the old one.
        audioManagerState.devices.observe(this) {
            lifecycleScope.launch {
                if (Manifest.permission.RECORD_AUDIO.isPermissionGranted(this@MainActivity)) {
                    bluetoothAudioRecorder.stopStreamingAndDisconnect()
                    FLog.d("Trying to start streaming on device change")
                    bluetoothAudioRecorder.checkDeviceConnections(isExaminationActive)
                }
            }
        }

        // Needs the content view set in onCreate to hold nav_host_fragment; findNavController
        // throws if no NavController is found there.
        navController = findNavController(R.id.nav_host_fragment)
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            isExaminationActive = destination.id == R.id.examination_add_comment || destination.id == R.id.navigation_exam_decision
                    || destination.id == R.id.navigation_audio_exam_points
                    || destination.id == R.id.navigation_examination_result
            FLog.d("Examination active: $isExaminationActive")
        }

        // Collected only while the activity is RESUMED, and only for a logged-in user: regaining
        // network connects the socket and losing it cancels the socket.
        App.instance.internetState
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { isConnected ->
                if (App.instance.userManager.isUserLoggedIn()) {
                    if (isConnected) {
                        App.instance.socketService.connect()
                    } else {
                        App.instance.socketService.cancelSocket()
                    }
                }
            }.launchIn(lifecycleScope)

        // Login state also drives the socket. A logout cancels the socket even when the network is
        // up. An observer object of this activity's own: a lambda that captures nothing is one shared
        // instance, which LiveData refuses for the next activity while this one still lives (logout).
        App.instance.userManager.isLoggedIn().observe(this, object : Observer<Boolean> {
          override fun onChanged(isUserLoggedIn: Boolean) {
            if (isUserLoggedIn) {
                App.instance.socketService.connect()
            } else {
                App.instance.socketService.cancelSocket()
            }
          }
        })

        // Asks the Play update service once per onCreate whether a newer version is available.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        updateFlow = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                FLog.d("Update flow failed! Result code: " + result.resultCode)
            }
        }

        // Only an available update that allows the IMMEDIATE type starts the blocking update flow;
        // flexible-only updates are ignored.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {

                // The update screen is launched through updateFlow, whose callback only logs a
                // result other than RESULT_OK, such as a user cancel.
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateFlow,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                )
            }
        }
        appUpdateInfoTask.addOnFailureListener {
            FLog.d("Updater", "Update error: " + it.message)
        }

        // Replaced on the shared App instance each time an activity is created, so the helper
        // always holds the latest activity.
        App.instance.companionDeviceHelper = CompanionDeviceHelper(this)

        // true asks the recorder to find devices and start streaming; false stops and disconnects
        // it, again only with RECORD_AUDIO granted.
        audioManagerState.resumeAudioStreamingLiveData.observe(this) {
            lifecycleScope.launch {
                if (Manifest.permission.RECORD_AUDIO.isPermissionGranted(this@MainActivity)) {
                    if (it) {
                        FLog.d("Trying to start streaming on resume event")
                        bluetoothAudioRecorder.checkDeviceConnections()
                    } else {
                        bluetoothAudioRecorder.stopStreamingAndDisconnect()
                    }
                }
            }
        }

        // The button and the loudness slider are always shown or hidden together.
        audioManagerState.showAudioStreamingButtonLiveData.observe(this) { value ->
            binding.run {
                animatedSoundButton.isVisible = value
                examinationLoudnessLevel.isVisible = value
            }
        }

        // Because the recorder ViewModel survives recreation, a session that is already running is
        // switched off and the button hidden when the activity is rebuilt.
        stopAudioStreaming()

        // Initial shows the loader and Streaming the play animation; other successful states leave
        // the button as it is, while any failure shows the warning icon.
        bluetoothAudioRecorder.recordingState
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { result ->
                if (!isExaminationActive) {
                    if (result.isSuccess) {
                        when (result.getOrNull()) {
                            is AudioState.Initial -> showSoundLoaderGif()
                            is AudioState.Streaming -> showAndPlaySoundGif()
                            else -> {
                            }
                        }
                    }
                    result.exceptionOrNull()?.let {
                        showSoundWarningGif()
                    }
                }
            }
            .launchIn(lifecycleScope)

        // A null state shows the loader; a successful Boolean decides whether the button is shown,
        // and a failure hides it.
        bluetoothAudioRecorder.playbackState
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { result ->
                FLog.d("playback state: $result")
                if (!isExaminationActive) {
                    if (result == null) {
                        showSoundLoaderGif()
                    } else {
                        if (result.isSuccess) {
                            audioManagerState.showAudioStreamingButton(result.getOrThrow())
                        } else {
                            audioManagerState.showAudioStreamingButton(false)
                        }
                    }
                }
            }.launchIn(lifecycleScope)
    }

    /**
     * Does nothing when no recording or stream is active.
     */
    private fun stopAudioStreaming() {
        if (bluetoothAudioRecorder.isRecordingOrStreaming()) {
            audioManagerState.resumeAudioStreaming(false)
            audioManagerState.showAudioStreamingButton(false)
        }
    }

    /**
     * Pairs with onPause: the headset setup, audio resume and socket connect undone there are
     * redone here.
     */
    override fun onResume() {
        super.onResume()
        App.instance.btHeadset.setupBT()
        audioManagerState.resumeAudio()
        if (App.instance.userManager.isUserLoggedIn()) {
            App.instance.socketService.connect()
        }
    }

    override fun onPause() {
        super.onPause()
        // The teardown runs in a coroutine in the order shown: stop the stream, cancel the socket
        // for a logged-in user, pause audio, then pause Bluetooth.
        lifecycleScope.launch {
            FLog.d("Stopping audio stream onPause...")
            bluetoothAudioRecorder.stopStreamingAndDisconnect()
            if (App.instance.userManager.isUserLoggedIn()) {
                App.instance.socketService.cancelSocket()
            }
            audioManagerState.pauseAudio()
            App.instance.btHeadset.pauseBT()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the headset connection and the Wi-Fi link when the activity is destroyed,
        // including a recreation after a configuration change.
        App.instance.btHeadset.disconnectDnD()
        App.instance.wifiUtility.disconnectWifi()
    }

    override fun onPatientSelected(patient: ItemPatient) {
        val bundle = Bundle()
        // A copy of the patient is passed under the key "patient", so the destination does not get
        // the adapter's own item.
        bundle.putSerializable("patient", patient.copy())
        navController.navigate(R.id.navigation_patient_list, bundle)
    }

    override fun onChatItemClicked(item: ItemPatient) {

    }

    override fun onAddPatientClicked() {
        navController.navigate(R.id.navigation_add_patient)
    }

    override fun onConfirmPatientClicked(item: ItemPatient) {

    }

    /**
     * Called only for configuration changes the activity handles itself; it only logs the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        FLog.d("Configuration changed: $newConfig")
    }

    /**
     * Syncs the slider with the stored volume, shows and enables both views, tints the button
     * green and loads the animated play image with Glide.
     */
    private fun showAndPlaySoundGif(): ViewTarget<ImageView, Drawable> {
        binding.run {
            examinationLoudnessLevel.value = App.instance.userManager.getVolume()
            animatedSoundButton.isVisible = true
            examinationLoudnessLevel.isVisible = true
            val padding = resources.getDimension(R.dimen.sound_play_button_padding).toInt()
            animatedSoundButton.setPadding(padding, padding, padding, padding)
            animatedSoundButton.isEnabled = true
            animatedSoundButton.backgroundTintList =
                ColorStateList.valueOf(getColor(R.color.color_fab_green))
            examinationLoudnessLevel.isEnabled = true
        }
        return Glide.with(this)
            .load(R.drawable.ic_sound_play_gif)
            .into(binding.animatedSoundButton)
    }

    /**
     * Disables the button and the slider and tints the button red while the loader animation
     * plays.
     */
    private fun showSoundLoaderGif(): ViewTarget<ImageView, Drawable> {
        binding.run {
            val padding = resources.getDimension(R.dimen.sound_play_button_padding).toInt()
            animatedSoundButton.setPadding(padding, padding, padding, padding)
            animatedSoundButton.isEnabled = false
            animatedSoundButton.backgroundTintList =
                ColorStateList.valueOf(getColor(R.color.color_fab_red))
            examinationLoudnessLevel.isEnabled = false
        }
        return Glide.with(this)
            .load(R.drawable.ic_loader_gif)
            .into(binding.animatedSoundButton)
    }

    /**
     * Unlike the other styles it leaves the padding unchanged, and it disables both controls under
     * the warning tint.
     */
    private fun showSoundWarningGif(): ViewTarget<ImageView, Drawable> {
        binding.run {
            animatedSoundButton.isEnabled = false
            animatedSoundButton.backgroundTintList =
                ColorStateList.valueOf(getColor(R.color.color_fab_warning))
            examinationLoudnessLevel.isEnabled = false
        }
        return Glide.with(this)
            .load(R.drawable.icon_warning)
            .into(binding.animatedSoundButton)
    }

    /**
     * Uses the stop padding and a red tint but keeps both controls enabled while the stop
     * animation plays.
     */
    private fun stopPlaySoundGif(): ViewTarget<ImageView, Drawable> {
        binding.run {
            val padding = resources.getDimension(R.dimen.sound_stop_button_padding).toInt()
            animatedSoundButton.setPadding(padding, padding, padding, padding)
            animatedSoundButton.isEnabled = true
            animatedSoundButton.backgroundTintList =
                ColorStateList.valueOf(getColor(R.color.color_fab_red))
            examinationLoudnessLevel.isEnabled = true
        }
        return Glide.with(this)
            .load(R.drawable.ic_sound_stop_gif)
            .into(binding.animatedSoundButton)
    }
}
