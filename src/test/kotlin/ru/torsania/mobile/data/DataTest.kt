/*
 * Gives the data-layer tests a wait for the upload queue's first, empty run to finish, and io,
 * which runs a suspend block on the IO dispatcher while the test thread blocks until it returns.
 */
package ru.torsania.mobile.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Before
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.api.QueueStatus

/**
 * Base of the data-layer tests: the repositories are called off the main thread, as the app's
 * view models and the upload queue call them, with a bounded wait.
 */
abstract class DataTest : AppTest() {

    /** Coming online (in the base class) woke the upload queue: its (empty) run is let finish first. */
    @Before
    fun firstRunDone() = waitFor { app.uploadQueue.queueStatus.value == QueueStatus.Finished }

    /**
     * withTimeout ends a stuck block after 20,000 ms, so a repository call that never returns
     * fails the test instead of hanging it.
     */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { withTimeout(20_000) { block() } }
}
