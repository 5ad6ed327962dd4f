package ru.torsania.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the stand-in server on this machine, the app pointed at it, MainActivity
 * launched as Android would, a picture of the first screen in target/start.png and its texts printed.
 * Run with `mvn -B test -Dtest=StartApp`; the plain test run leaves it out.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        println("Stand-in clinic server at ${server.url}")
        launch().use { s ->
            waitFor { s.current()?.view != null && s.destination() != R.id.navigation_start }
            Thread.sleep(500)
            waitFor { true }
            s.onActivity { a ->
                val root = a.window.decorView
                val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bmp))
                val png = File("target/start.png")
                png.parentFile.mkdirs()
                png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screen: ${a.resources.getResourceEntryName(s.destination()!!)} (${root.width}x${root.height}) -> ${png.absolutePath}")
                texts(root).forEach { println("  | $it") }
            }
        }
    }
}
