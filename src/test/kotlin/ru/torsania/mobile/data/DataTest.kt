package ru.torsania.mobile.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import ru.torsania.mobile.AppTest

/**
 * Base of the data-layer tests: the repositories are called off the main thread, as the app's
 * view models and the upload queue call them, with a bounded wait.
 */
abstract class DataTest : AppTest() {

    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { withTimeout(20_000) { block() } }
}
