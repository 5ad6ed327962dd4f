/*
 * Records otoscope video through the LWAPIManeger SDK. startRecord must run before stopRecord,
 * since it sets the file path that stopRecord wraps in a Clip.
 */
package ru.torsania.mobile.utils

import com.galnovik.lib.LWAPIManeger
import java.io.File
import ru.torsania.mobile.devices.Clip

object VideoRecorder {

    private var videoFile: File? = null

    fun startRecord(dir: File) {
        val time = System.currentTimeMillis()
        // The name carries the start time in milliseconds, e.g. 1700000000000 gives
        // otoscope1700000000000.mp4.
        videoFile = File(dir, "otoscope$time.mp4")
        val sdk: LWAPIManeger = LWAPIManeger.getInstance()
        sdk.setRecpath(videoFile!!.path)
        // The same call toggles recording on and off
        LWAPIManeger.getInstance().takeRecord23()

    }

    fun stopRecord(): Result<Clip> {
        LWAPIManeger.getInstance().takeRecord23()
        // videoFile!! throws NullPointerException when startRecord never ran.
        return Result.success(Clip(videoFile!!, 0.0))
    }
}
