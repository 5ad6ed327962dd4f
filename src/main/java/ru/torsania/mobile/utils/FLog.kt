/*
 * Writes debug and error lines to logcat under fixed tags. Once initLog has opened an appending
 * writer on a cache log file, it also writes them to that file with a timestamp prefix. Until
 * initLog runs, pw is null and only logcat gets output; initLog then records device, network and
 * storage details as the first file lines.
 */
package ru.torsania.mobile.utils

import android.os.Build
import android.os.StatFs
import android.util.Log
import ru.torsania.mobile.app.App
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Calendar

object FLog {
    private val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
    var pw: PrintWriter? = null
    lateinit var out: File

    fun initLog() {
        out = File(App.instance.externalCacheDir, "dnd.log")
        val os = FileOutputStream(out, true)
        // pw is set before the d calls below so that the device details reach the file.
        pw = PrintWriter(os)

        val _OSVERSION = System.getProperty("os.version");
        val _RELEASE = Build.VERSION.RELEASE;
        val _DEVICE = Build.DEVICE;
        val _MODEL = Build.MODEL;
        val _PRODUCT = Build.PRODUCT;
        val _BRAND = Build.BRAND;
        val _HARDWARE = Build.HARDWARE
        val _ID = Build.ID;
        val _MANUFACTURER = Build.MANUFACTURER;
        val _VERSION = "2.1.546-DEBUG-c7932e5"

        d("FLog file created " + _VERSION)
        d("OS " + _OSVERSION)
        d("RELEASE " + _RELEASE)
        d("DEVICE " + _BRAND + " " + _DEVICE + " " + _MODEL)
        d("PRODUCT " + _MANUFACTURER + " " + _PRODUCT)
        d("HARDWARE " + _HARDWARE)
        d("ID " + _ID)

        val net = NetworkInfo.currentNetwork()
        d("NET " + net)

        d("Available space (files): " + StatFs(App.instance.filesDir?.path).availableBytes)
        d("Available space (cache): " + StatFs(App.instance.cacheDir?.path).availableBytes)
        d("Available space (ext cache): " + StatFs(App.instance.externalCacheDir?.path).availableBytes)
    }

    fun e(tag: String, line: String, e: Throwable) {
        Log.e(tag, line, e)
        // The file gets the message with the exception's string form, followed by the full stack
        // trace.
        d(tag, "$line $e")
        // Like d(), file output is skipped when pw is null, before initLog has run.
        pw?.let {
            e.printStackTrace(it)
            it.flush()
        }
    }

    fun d(context: String, message: String) {
        d("$context $message")
    }

    fun d(line: String) {
        Log.d("DND", line)
        if (pw != null) {
            // Each line is flushed at once, so entries already written stay in the file if the
            // process ends.
            val now = df.format(Calendar.getInstance().time)
            pw!!.print(now)
            pw!!.println(line)
            pw!!.flush()
        }
    }
}
