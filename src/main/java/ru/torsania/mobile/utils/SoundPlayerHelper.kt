/*
 * Plays one audio clip at a time through a single shared ExoPlayer, from a raw resource id, a
 * given Uri or a server stream chosen by file id. Each playSound overload first calls stopPlayer
 * to release any earlier player, builds a fresh one and routes it to the output device
 * BluetoothAudioRecorder finds for sound playback. It then attaches a state listener that reports
 * the end of playback (the file-id overload also reports readiness and idle), then prepares and
 * starts the player. Any exception while building or starting is printed and swallowed, so in that
 * case no callback fires.
 */
package ru.torsania.mobile.utils

import android.content.ContentResolver
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import ru.torsania.mobile.app.App

object SoundPlayerHelper {

    /**
     * Shared by all overloads and replaced on every playSound call, so starting any sound cuts off
     * the one playing; null after stopPlayer.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Built once when the object is first used, so a later change of the API URL is not picked up.
     * The %d slot takes the file id, e.g. 42 gives ".../api/media/42/stream".
     */
    private val fileUrl = "${App.instance.userManager.getApiUrl()}media/%d/stream"

    fun playSound(bluetoothAudioRecorder: BluetoothAudioRecorder, resource: Int, onCompleteListener: () -> Unit) {
        // Releasing the previous player first keeps two clips from overlapping.
        stopPlayer()
        // Builds an android.resource URI whose path is the resource id written as a decimal
        // number.
        val fileUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .path(resource.toString())
            .build()
        try {
            exoPlayer = ExoPlayer.Builder(App.instance.applicationContext).build()
            exoPlayer?.apply {
                // The output device is only set when one is found; otherwise the default route
                // stays in use.
                bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_PLAY_SOUND)?.let { device ->
                    setPreferredAudioDevice(device)
                }
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        // Only STATE_ENDED is handled here, so an error or stopPlayer never calls
                        // onCompleteListener.
                        if (playbackState == Player.STATE_ENDED) onCompleteListener.invoke()
                    }
                })
                val item = MediaItem.fromUri(fileUri)
                setMediaItem(item)
                prepare()
                // play after prepare sets the player to start on its own as soon as buffering is
                // done.
                play()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Same flow as the resource overload, but plays the Uri it is given as is.
     */
    fun playSound(bluetoothAudioRecorder: BluetoothAudioRecorder, filePath: Uri, onCompleteListener: () -> Unit) {
        stopPlayer()
        try {
            exoPlayer = ExoPlayer.Builder(App.instance.applicationContext).build()
            exoPlayer?.apply {
                bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_PLAY_SOUND)?.let { device ->
                    setPreferredAudioDevice(device)
                }
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        if (playbackState == Player.STATE_ENDED) onCompleteListener.invoke()
                    }
                })
                val item = MediaItem.fromUri(filePath)
                setMediaItem(item)
                prepare()
                play()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun playSound(
        bluetoothAudioRecorder: BluetoothAudioRecorder,
        fileId: Long?,
        onPreparedListener: () -> Unit,
        onCompleteListener: () -> Unit,
        onStopeListener: () -> Unit
    ) {
        // A null id returns before stopPlayer, so whatever is already playing keeps playing.
        if (fileId == null) return
        stopPlayer()
        try {
            exoPlayer = ExoPlayer.Builder(App.instance.applicationContext).build()
            exoPlayer?.apply {
                bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_PLAY_SOUND)?.let { device ->
                    setPreferredAudioDevice(device)
                }
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        when (playbackState) {
                            Player.STATE_ENDED -> onCompleteListener.invoke()
                            // READY can be reached again after rebuffering, so onPreparedListener
                            // may run more than once.
                            Player.STATE_READY -> onPreparedListener.invoke()
                            // IDLE follows a playback error or a stop() call, so onStopeListener
                            // also covers failed streams.
                            Player.STATE_IDLE -> onStopeListener.invoke()
                        }
                    }
                })
                val item = MediaItem.fromUri(Uri.parse(String.format(fileUrl, fileId)))
                setMediaItem(item)
                prepare()
                play()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun stopPlayer() {
        // stop() runs only while a clip is actually playing; release then frees the player, and
        // clearing the field makes the next playSound build a new one.
        if (exoPlayer?.isPlaying == true) exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
    }
}
