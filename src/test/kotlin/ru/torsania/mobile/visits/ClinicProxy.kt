/*
 * Forwards the app's REST calls to target and sends the answers back. MockWebServer listens on a
 * free local port and hands each request to dispatch. dispatch replays the request with OkHttp,
 * copies the status, headers and body of the answer, and calls after before returning the
 * response. The app therefore only gets its reply once after has finished.
 */
package ru.torsania.mobile.visits

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress

/**
 * Passes the app's REST calls on to the stand-in server and runs [after] once a call has been
 * answered, so a test can make the clinic act between two of the app's calls (e.g. open a visit
 * right after the app has read the visit list). The websocket is not passed on.
 */
class ClinicProxy(private val target: String, private val after: (RecordedRequest) -> Unit) : Dispatcher() {
    private val http = OkHttpClient()
    /**
     * The dispatcher is set before start, so every request goes through dispatch. Port 0 lets the
     * system choose a free port, which url reads back.
     */
    private val mock = MockWebServer().also { it.dispatcher = this; it.start(InetAddress.getByName("127.0.0.1"), 0) }
    val url: String get() = "http://127.0.0.1:${mock.port}"

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Message paths get an immediate 404, so they are never forwarded and after is not called
        // for them.
        if (request.path!!.startsWith("/api/message")) return MockResponse().setResponseCode(404)
        val body = request.body.readByteArray()
        val method = request.method!!
        val req = Request.Builder().url(target + request.path)
            .method(method, if (method == "GET" || method == "HEAD") null else body.toRequestBody(request.getHeader("Content-Type")?.toMediaTypeOrNull()))
        // Host, length, encoding and connection headers are dropped, because OkHttp sets them
        // itself for the new connection.
        request.headers.forEach { (k, v) -> if (k.lowercase() !in setOf("host", "content-length", "accept-encoding", "connection")) req.header(k, v) }
        val answer = http.newCall(req.build()).execute().use { r ->
            MockResponse().setResponseCode(r.code).setHeaders(r.headers.newBuilder().removeAll("Content-Length").build())
                .setBody(Buffer().write(r.body!!.bytes()))
        }
        // This runs after the answer came back but before the app has it, so a change made here
        // lands between this call and the app's next one.
        after(request)
        return answer
    }

    fun close() = mock.shutdown()
}
