package ru.torsania.mobile.websocket

object WebSocketUtils {
    private var currentRequestId = 100L

    // Each call hands out the next request id
    fun getRequestId(): Long {
        // Pre-increment, so the first id handed out is 101.
        return ++currentRequestId
    }

    /**
     * The next id handed out is value + 1.
     */
    fun setRequestId(value: Long) {
        currentRequestId = value
    }
}
