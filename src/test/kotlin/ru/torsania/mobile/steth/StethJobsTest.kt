/*
 * Runs four stethoscope jobs end to end on StethBase's harness: live listening through headphones,
 * recording auscultation points up to the review screen, low-battery alerts, and playing back a
 * recording seeded on the server. Each test signs in, switches the stethoscope and headphones on,
 * opens the app through the pin screen and then drives views or Compose nodes. What reaches the
 * headphones is checked through Heard's level, which for the microphone's ±1000 square wave equals
 * 1000 times the gain. Files and server calls are checked once the screens finish.
 */
package ru.torsania.mobile.steth

import android.app.AlertDialog
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PlayerState
import ru.torsania.mobile.ui.exam_result.ExamData
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.examination_audio.AudioExaminationPointsFragment
import ru.torsania.mobile.ui.examination_audio.components.HorizontalNumberPicker
import ru.torsania.mobile.utils.MicRecorder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

/** The stethoscope's jobs (issue 10), each from the app's start with the stethoscope's stand-ins. */
@RunWith(AppRunner::class)
@Config(shadows = [HeardAudioTrack::class, PhoneVisualizer::class])
class StethJobsTest : StethBase() {

    /** Waits until the headphones carry the microphone's square wave (±1000) at [level] (±10 %). */
    private fun hears(level: Int) = try {
        // The allowed error is level / 10 in integer arithmetic. For example, 316 passes for
        // 285..347 (316 / 10 = 31).
        settle { abs(Heard.level() - level) <= level / 10 }
    } catch (e: AssertionError) {
        // Rethrown with the last measured level, so a failed wait says what was actually heard.
        throw AssertionError("heard level ${Heard.level()}, expected $level")
    }

    /** Job: live listening — streaming at the saved loudness, the picker, the sound button, a device change. */
    @Test
    fun liveListening() {
        loggedIn()
        // Saved before launch, so streaming starts at −1 without the picker being touched.
        app.userManager.setVolume(-1)   // the loudness the doctor left last time
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            val button = s.activity().findViewById<View>(R.id.animated_sound_button)!!
            val picker = s.activity().findViewById<HorizontalNumberPicker>(R.id.examination_loudness_level)!!
            // All three are awaited together, since streaming and the controls come up
            // asynchronously.
            settle { MicRecorder.isStreaming() && button.isShown && picker.isShown }
            // −1 × 1000 gain: the stethoscope's ±1000 is heard at 1000 × 10^(−1000/2000) ≈ 316
            assertEquals(-1, picker.value)
            hears(316)
            // Two taps take −1 to 1, where the gain gives 1000 × 10^(1000/2000) ≈ 3162.
            repeat(2) { picker.findViewById<View>(R.id.btn_more)!!.performClick() }
            assertEquals(1, app.userManager.getVolume())
            hears(3162)
            // Three taps from 1 only reach 2, giving 1000 × 10^(2000/2000) = 10000.
            repeat(3) { picker.findViewById<View>(R.id.btn_more)!!.performClick() }   // the picker stops at 2
            assertEquals(2, app.userManager.getVolume())
            hears(10000)

            // The sound button restarts the running stream at the saved loudness.
            button.performClick()
            // The activity's own recorder is checked too, because the click restarts streaming
            // through it.
            settle { s.activity().bluetoothAudioRecorder.isStreaming() }
            assertTrue(MicRecorder.isStreaming())
            hears(10000)

            // Headphones unplugged: the stream stops and the controls go; plugged in again: it restarts.
            headphones(false)
            // On failure the message dumps the streaming flag, the button, the recorder's states
            // and the output device types.
            try { settle { !MicRecorder.isStreaming() && !button.isShown } } catch (e: AssertionError) {
                throw AssertionError("streaming ${MicRecorder.isStreaming()} button ${button.isShown} state ${s.activity().bluetoothAudioRecorder.recordingState.value} playback ${s.activity().bluetoothAudioRecorder.playbackState.value} out ${audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS).map { it.type }}")
            }
            // Heard keeps old samples, so new sound after replugging is proven by the total
            // growing by more than 5000 samples.
            val before = Heard.total()
            headphones(true)
            settle { MicRecorder.isStreaming() && button.isShown && Heard.total() > before + 5000 }
            hears(10000)
        }
    }

    /**
     * Job: record auscultation points — pick a point, record for the set time, auto-record with its
     * countdown, stop, repeat, volume, a comment; complete → the review screen with a WAV per take.
     */
    @Test
    fun recordAuscultationPoints() {
        loggedIn()
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            stethoscopeBattery(80)
            s.openPatient()
            s.openAudioExam("Аускультация сердца")
            val start = str(R.string.start_recording)
            val stop = str(R.string.stop_recording)
            settle { composeTexts().contains(start) }
            // Five points remain to be recorded at the start.
            assertTrue(composeTexts().contains(str(R.string.need_to_record, 5)))

            // Point 2 from the body map, recorded for the heart's 10 s: then the next point is chosen.
            click("Точка 2")
            click(start)
            settle { composeTexts().contains(stop) }
            // A mm:ss timer must show while recording. On failure the message lists every text on
            // screen.
            assertTrue(composeTexts().toString(), composeTexts().any { it.matches(Regex("00:\\d\\d")) })
            // settle(20, 100) is used wherever a whole take has to elapse. The remaining count
            // drops from 5 to 4 once the take ends.
            settle(20, 100) { composeTexts().contains(str(R.string.need_to_record, 4)) }
            settle { composeTexts().contains(start) }

            // Auto-record on: after each take's time is up the next point records after a countdown.
            click("A")
            // "A" is the auto-record toggle's text. The setting is stored per examination type,
            // here 2.
            assertTrue(app.userManager.getExaminationSetting(2).isAutoRecord)
            click(start)                                                            // point 3
            settle(20, 100) { composeTexts().contains(str(R.string.stop_auto_record)) }  // countdown before point 4
            settle(20, 100) { composeTexts().contains(str(R.string.need_to_record, 2)) }  // point 4 recorded
            settle(20, 100) { composeTexts().contains(str(R.string.need_to_record, 1)) }  // point 5 recorded

            // Point 1 recorded and stopped by hand; then point 2 again ("repeat"), stopped by hand.
            scrollTo("Точка 1")
            click("Точка 1")
            click(start)
            settle { composeTexts().any { it.matches(Regex("00:\\d\\d")) } }   // stop, with the time left
            click(stop)
            // Accepts either state the stopped take can leave: all points done, or no text
            // starting with "Осталось" left.
            settle { composeTexts().contains(str(R.string.need_to_record, 0)) || !composeTexts().any { it.startsWith("Осталось") } }
            scrollTo("Точка 2")
            click("Точка 2")
            // A point that is already recorded offers repeat instead of a new take.
            settle { composeTexts().contains(str(R.string.repeat)) }
            click(str(R.string.repeat))
            settle { composeTexts().any { it.matches(Regex("00:\\d\\d")) } }   // stop, with the time left
            click(stop)
            settle { composeTexts().contains("2") && composeTexts().contains(str(R.string.repeat)) }

            // Volume ± on the screen: stored and heard.
            click("Increase volume")
            // One increase must give 1, and two decreases then give −1. The heard levels follow
            // the same gain as in liveListening.
            assertEquals(1, app.userManager.getVolume())
            hears(3162)
            repeat(2) { click("Decrease volume") }
            assertEquals(-1, app.userManager.getVolume())
            assertTrue(composeTexts().contains("-1"))
            hears(316)

            // A comment on point 2, through its edit button.
            val card2 = nodes().first { n -> n.texts().contains("Точка 2") && n.config.contains(SemanticsActions.OnClick) }
            // Point 2's card is the clickable node with its text. The edit button is the node
            // labelled "Play button" found inside that card by walking its parents.
            val edit = nodes().first { n -> n.texts().contains("Play button") && generateSequence(n.parent) { it.parent }.any { it.id == card2.id } }
            click(edit)
            settle { nodes().any { it.texts().contains("Добавить") } }
            // The first node accepting SetText is the comment field of the dialog just opened.
            nodes().first { it.config.contains(SemanticsActions.SetText) }.type("Шум на верхушке")
            click("Добавить")
            settle { composeTexts().contains("Шум на верхушке") }

            // Complete: the review screen gets every take as a WAV and the stethoscope's address.
            settle { enabled(str(R.string.btn_complete_examination)) }
            // Clicked only after enabled() sees its title drawn in something other than gray.
            click(str(R.string.btn_complete_examination))
            s.at(R.id.navigation_examination_result)
            // The review fragment's arguments carry the exam type item and the takes as serialized
            // objects.
            val args = s.fragment<ExaminationResultFragment>().requireArguments()
            val exam = args.getSerializable("exam_type_item") as ExamTypesItem
            val data = args.getSerializable("exam_data") as ExamData
            assertEquals(STETHOSCOPE_ADDRESS, exam.deviceAddress)
            assertEquals(listOf(1, 2, 3, 4, 5), data.data.map { it.pointId }.sorted())
            // Point 2 has two takes: the first recording and the repeat.
            assertEquals(2, data.data.first { it.pointId == 2 }.filePathList.size)
            assertEquals("Шум на верхушке", data.data.first { it.pointId == 2 }.comments)
            data.data.flatMap { it.filePathList }.forEach { take ->
                val wav = File(take.uri).readBytes()
                val h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
                assertEquals("RIFF", String(wav, 0, 4)); assertEquals("WAVE", String(wav, 8, 4))
                // The sample rate at offset 24 and the data size at offset 40 must match a 44-byte
                // header followed by the samples.
                assertEquals(44100, h.getInt(24)); assertEquals(wav.size - 44, h.getInt(40))
                // Each take must carry more than 1000 bytes of audio.
                assertTrue(take.uri, wav.size > 44 + 1000)
            }
            // Streaming is off once the review screen is shown.
            assertFalse(MicRecorder.isStreaming())
        }
    }

    /** Job: battery — the stethoscope's level polled every 15 s, with the 30/20/10 % alerts once each. */
    @Test
    fun batteryAlerts() {
        loggedIn()
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            stethoscopeBattery(80)
            s.openPatient()
            s.openAudioExam("Аускультация сердца")
            // The 80 % label, read after the broadcast sent before the exam was opened.
            settle { composeTexts().contains("\uD83D\uDD0B 80%") }
            // Each poll sends a level, advances the main looper 15 s to the next poll and expects
            // the label for that level. 25 crosses 30 %, 18 crosses 20 % and 9 crosses 10 %, while
            // 22 and 5 cross nothing new and must not alert.
            fun poll(level: Int, alert: Boolean) {
                stethoscopeBattery(level)
                main.idleFor(Duration.ofSeconds(15))
                // The escaped prefix awaited here differs from the one awaited at 80 %.
                settle { composeTexts().contains("\uD83E\uDEAB $level%") }
                if (alert) {
                    settle { latestAlert() != null }
                    // Filtering must leave exactly the title and then the description, each once.
                    assertEquals(listOf(str(R.string.low_battery_level_title), str(R.string.low_battery_level_description)),
                        alertTexts().filter { it == str(R.string.low_battery_level_title) || it == str(R.string.low_battery_level_description) })
                    clickAlert(AlertDialog.BUTTON_POSITIVE)
                }
                // No dialog may remain showing after a poll, so an alert repeated for a threshold
                // already passed fails here.
                assertEquals("alert at $level%", null, latestAlert())
            }
            poll(25, alert = true)
            poll(22, alert = false)
            poll(18, alert = true)
            poll(9, alert = true)
            poll(5, alert = false)
        }
    }

    /** Job: earlier recordings of an appointed exam — the record on its point plays the server's media stream. */
    @Test
    fun earlierRecordingOfAppointedExam() {
        // The server is seeded before sign-in: a visit, an exam of type 2 for patient 501, and
        // exam data on point 1 whose response carries the media id.
        val visit = rest("POST", "visit", """{"patientId":501}""").get("id").asLong
        val exam = rest("POST", "exam", """{"patientId":501,"examTypeId":2}""").get("id").asLong
        val media = rest("POST", "exam-data", """{"examId":$exam,"pointNumber":1}""").getAsJsonObject("media").get("id").asLong
        val sound = wav(3.0)
        // The whole 3 s WAV (264644 bytes) is sent in one PATCH whose X-Content-Range covers bytes
        // 0 to 264643 of 264644.
        rest("PATCH", "media/$media", sound, "application/octet-stream", mapOf("X-Content-Range" to "bytes 0-${sound.size - 1}/${sound.size}"))
        // An empty PUT typed audio/wav follows the upload.
        rest("PUT", "media/$media", ByteArray(0), "audio/wav")
        loggedIn()
        stethoscopeOn()
        headphones(true)
        openList().use { s ->
            stethoscopeBattery(80)
            s.openPatient()
            s.tapRow(str(R.string.visit_is_active))
            s.at(R.id.navigation_visit_details)
            s.tapRow("Аускультация сердца")
            // The active visit row leads to the visit details and the exam row to the points
            // screen. at() is given 20 here.
            s.at(R.id.navigation_audio_exam_points, 20)
            settle { nodes().any { n -> n.texts().contains("Play button") } }
            val fragment = s.fragment<AudioExaminationPointsFragment>()
            // Point 1 must hold exactly one record; single() fails otherwise.
            fun record() = fragment.viewModel.pointsState.value.first { it.pointNumber == 1 }.records.single()
            assertEquals(media, record().mediaId)
            // What the headphones get from the player.
            val played = java.io.ByteArrayOutputStream()
            // The listener collects every byte written to any shadowed AudioTrack. Writes can come
            // from the player's thread, hence the lock.
            val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }
            ShadowAudioTrack.addAudioDataListener(listener)
            try {
                click(nodes().first { n -> n.texts().contains("Play button") })
                // Waits for at least the file's data part, 264600 bytes.
                settle { synchronized(played) { played.size() } >= sound.size - 44 }
            } finally {
                // Removed in finally so the static listener never outlives the test, even when the
                // wait fails.
                ShadowAudioTrack.removeAudioDataListener(listener)
            }
            // The stream request for this media must have reached the server.
            assertTrue(server.calls.toString(), server.calls.contains("GET media/$media/stream"))
            // The whole 3 s recording went to the output (its samples, as the player renders them).
            assertEquals(sound.size - 44, synchronized(played) { played.size() })
            // Played to its end, the record is ready to play again and live listening resumes.
            settle { record().playerState == PlayerState.INITIAL && MicRecorder.isStreaming() }
        }
    }
}
