/*
 * Keeps the deadline as finishTime on SystemClock.elapsedRealtime, so changes to the wall clock do
 * not move it, and keeps millisLeft while the timer is stopped. start and resume turn millisLeft
 * into finishTime and post the tick. Each tick recomputes the time left from finishTime and
 * reposts itself, and pause turns what remains back into millisLeft.
 */
package ru.torsania.mobile.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown in the manner of android.os.CountDownTimer that can also be paused and resumed.
 * onTick gets the time left every interval and onFinish is called once the time is up; both run on
 * the main thread. A cancelled timer cannot be resumed, only started again.
 */
abstract class CountDownTimer(
    private val millisInFuture: Long,
    private val interval: Long
) {
    private val handler = Handler(Looper.getMainLooper())
    private var millisLeft: Long = millisInFuture
    private var finishTime: Long = 0L
    private var running = false

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    /**
     * Delays are capped at the time left. With 10000 ms and an interval of 3000, onTick sees about
     * 10000, 7000, 4000 and 1000; the last wait is 1000 ms, and then onFinish runs.
     */
    private val tick = object : Runnable {
        override fun run() {
            // A tick that still runs after pause or cancel does nothing.
            if (!running) return
            val left = finishTime - SystemClock.elapsedRealtime()
            if (left <= 0L) {
                running = false
                millisLeft = 0L
                onFinish()
            } else {
                millisLeft = left
                onTick(left)
                handler.postDelayed(this, minOf(interval, left))
            }
        }
    }

    /**
     * Starts counting down from the full time, dropping any earlier run.
     */
    fun start(): CountDownTimer {
        handler.removeCallbacks(tick)
        millisLeft = millisInFuture
        startRunning()
        return this
    }

    fun cancel() {
        running = false
        millisLeft = 0L
        handler.removeCallbacks(tick)
    }

    /**
     * Stops the countdown and keeps the time left for resume.
     */
    fun pause() {
        if (!running) return
        // With finishTime at 10000 and a pause at 6500, 3500 is kept, and resume then sets a new
        // finishTime 3500 ms ahead.
        millisLeft = (finishTime - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        running = false
        handler.removeCallbacks(tick)
    }

    /**
     * Goes on from the time left at pause; does nothing while running or once finished or
     * cancelled.
     */
    fun resume() {
        if (running || millisLeft <= 0L) return
        startRunning()
    }

    private fun startRunning() {
        finishTime = SystemClock.elapsedRealtime() + millisLeft
        running = true
        handler.post(tick)
    }
}
