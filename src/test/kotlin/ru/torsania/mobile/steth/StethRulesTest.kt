/*
 * Robolectric tests that drive the stethoscope screens through helpers inherited from StethBase
 * and check when the app streams, using MicRecorder's static flags and the views. Each test first
 * sets the world the app will see: sign-in, the stethoscope, headphones and battery. Only then
 * does it launch, and it changes devices while the screen is open. Between each event and the
 * check on it, the tests let the main looper run (settle, awhile, main.idle) so that queued work
 * and polling can take effect. HeardAudioTrack and PhoneVisualizer shadow the audio and visualizer
 * classes for the whole class.
 */
package ru.torsania.mobile.steth

import android.app.AlertDialog
import android.content.Intent
import android.media.AudioManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.MicRecorder
import java.time.Duration

/** The rules the stethoscope's jobs rest on: when listening may run, a lost link, the points screen's rules. */
@RunWith(AppRunner::class)
@Config(shadows = [HeardAudioTrack::class, PhoneVisualizer::class])
class StethRulesTest : StethBase() {

    /** Gives the app's stream time to start if it were going to (the SCO wait polls each second). */
    private fun awhile() {
        // Each round advances the main looper's clock by 100 ms and runs what falls due, 2 s in
        // all. The 10 ms real sleep gives other threads time to act, about 200 ms in all, which
        // idleFor alone would not give them.
        repeat(20) { main.idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
    }

    /** Nobody signed in: the stethoscope and headphones are there, yet nothing is streamed. */
    @Test
    fun noListeningBeforeLogin() {
        // The stethoscope and headphones are set before launch so the app finds them at start and
        // only the missing login can hold streaming back.
        stethoscopeOn()
        headphones(true)
        launch().use { s ->
            s.at(R.id.navigation_login)
            // A check made right after launch would pass even if streaming began a moment later,
            // so the app is first given time to start.
            awhile()
            assertFalse(MicRecorder.isStreaming())
            assertFalse(s.activity().findViewById<View>(R.id.animated_sound_button)!!.isShown)
        }
    }

    /**
     * Listening needs the stethoscope's microphone and an output: without headphones the list streams
     * nothing (controls hidden) until they are plugged in; the points screen streams without them (its
     * recordings need no output) and shows its volume only once they are there.
     */
    @Test
    fun listeningNeedsOutputExceptOnPointsScreen() {
        loggedIn()
        stethoscopeOn()
        openList().use { s ->
            val button = s.activity().findViewById<View>(R.id.animated_sound_button)!!
            awhile()
            // The stethoscope is on and the user signed in, but headphones are still absent, so
            // this shows that the output alone is what keeps the stream off.
            assertFalse(MicRecorder.isStreaming())
            assertFalse(button.isShown)
            headphones(true)
            // Plugging in headphones while the list is open is enough to start the stream and show
            // the button, with no further action.
            settle { MicRecorder.isStreaming() && button.isShown }
            headphones(false)
            // Unplugging stops the stream again. The headphones stay out for the points-screen
            // part below.
            settle { !MicRecorder.isStreaming() }

            stethoscopeBattery(80)
            s.openPatient()
            s.openAudioExam("Аускультация сердца")
            // The headphones are still unplugged here, yet this screen streams and offers
            // recording.
            settle { MicRecorder.isStreaming() && composeTexts().contains(str(R.string.start_recording)) }
            assertFalse(composeTexts().contains("Increase volume"))
            // The list's sound button is not shown while the points screen is in front.
            assertFalse(button.isShown)
            headphones(true)
            settle { composeTexts().contains("Increase volume") && MicRecorder.isStreaming() }
        }
    }

    /**
     * The stethoscope's SCO link drops while listening: the microphone is reported lost and the stream
     * stops (the button stays, disabled). If the link doesn't come up again within 5 s, nothing restarts.
     */
    @Test
    fun stethoscopeLinkLost() {
        loggedIn()
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            val button = s.activity().findViewById<View>(R.id.animated_sound_button)!!
            val recorder = s.activity().bluetoothAudioRecorder
            settle { MicRecorder.isStreaming() && button.isEnabled }
            // A sticky broadcast also reaches receivers registered after it was sent; this one
            // reports the SCO audio link as disconnected.
            app.sendStickyBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED))
            // Runs the receiver on the main looper before recordingState is read.
            main.idle()
            // recordingState holds a Result, and the lost link shows as a failure whose message is
            // the microphone_disconnected string.
            assertEquals(str(R.string.microphone_disconnected), recorder.recordingState.value.exceptionOrNull()?.message)
            settle { !MicRecorder.isStreaming() }
            assertTrue(button.isShown)
            assertFalse(button.isEnabled)

            // A device change makes the app try again; with no SCO link it gives up after 5 s, the
            // microphone still reported lost.
            headphones(false)
            // Headphones out and back in count as a device change, which is what makes the app try
            // to start again.
            headphones(true)
            // 70 rounds of 100 ms advance the looper 7 s, past the 5 s limit, with about 350 ms of
            // real time for other threads.
            repeat(70) { main.idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
            assertFalse(MicRecorder.isStreaming())
            assertEquals(str(R.string.microphone_disconnected), recorder.recordingState.value.exceptionOrNull()?.message)
            assertFalse(button.isEnabled)
        }
    }

    /**
     * The points screen: "complete" only once the heart's five points are recorded, "next" moves the
     * choice without recording and stops at the last point, the auto-record countdown can be cut short
     * (records at once), and back asks before dropping the exam and releasing the stethoscope.
     */
    @Test
    fun pointsScreenRules() {
        loggedIn()
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            stethoscopeBattery(80)
            s.openPatient()
            s.openAudioExam("Аускультация сердца")
            val start = str(R.string.start_recording)
            val complete = str(R.string.btn_complete_examination)
            val next = str(R.string.btn_next)
            settle { composeTexts().contains(start) }
            assertTrue(composeTexts().containsAll(listOf(complete, next)))
            assertFalse(enabled(complete))
            // The choice starts on point 1, so four taps on next reach point 5.
            repeat(4) { click(next) }
            assertFalse(enabled(next))   // point 5, the last
            assertTrue(composeTexts().contains(str(R.string.need_to_record, 5)))

            // One take of point 5; complete stays off (5 needed).
            click(start)
            // Waits through the take: once it is stored, the count of points still needed drops
            // from 5 to 4.
            settle(20, 100) { composeTexts().contains(str(R.string.need_to_record, 4)) }
            settle { composeTexts().contains(str(R.string.repeat)) }
            assertFalse(enabled(complete))

            // Auto-record: after a take's time is up the next point waits 5 s, unless the doctor taps the
            // dimmed backdrop: then it records at once.
            click("A")
            // Point 1 may be below the visible part of the list, so it is scrolled into view
            // before the tap.
            scrollTo("Точка 1")
            click("Точка 1")
            click(start)
            // The take on point 1 runs out, and the countdown for the next point appears.
            settle(20, 100) { composeTexts().contains(str(R.string.stop_auto_record)) }
            click(str(R.string.stop_auto_record))   // the backdrop around the countdown
            // Tapping the backdrop starts recording at once, and the countdown text is gone.
            settle { composeTexts().contains(str(R.string.stop_recording)) }
            assertFalse(composeTexts().contains(str(R.string.stop_auto_record)))

            // Back: asked first; cancel keeps the exam, OK ends it and returns to the device choice.
            s.activity().onBackPressedDispatcher.onBackPressed()
            settle { latestAlert() != null }
            assertTrue(alertTexts().containsAll(listOf(str(R.string.cancel_examination), str(R.string.data_will_be_lost))))
            // The negative button keeps the exam, so the points screen stays the destination.
            clickAlert(AlertDialog.BUTTON_NEGATIVE)
            assertEquals(R.id.navigation_audio_exam_points, s.destination())
            s.activity().onBackPressedDispatcher.onBackPressed()
            settle { latestAlert() != null }
            clickAlert(AlertDialog.BUTTON_POSITIVE)
            s.at(R.id.navigation_examination_select_device)
            // Confirming ends the exam, and no recording is left running.
            assertFalse(MicRecorder.isRecording())
        }
    }
}
