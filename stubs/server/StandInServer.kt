/*
 * A stand-in for the clinic server, for tests and the start command (a Robolectric run).
 * Written from the app's own calls (api/ApiInterface.kt, its model classes and
 * websocket/WebSocketService.kt): REST under /api/ and the JSON-RPC websocket at /api/message.
 * It signs in the seed's users, checks Bearer tokens, keeps everything it is sent in memory
 * (starting from Seed.JSON) and answers from that. Binds to 127.0.0.1 on a free port:
 *   val server = StandInServer().also { it.start() }   // server.url = "http://127.0.0.1:PORT"
 *   ... server.patients / exams / examData / mediaBytes(id) / messages / pushChat(...) ...
 *   server.shutdown()
 */
package ru.torsania.mobile.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Bytes received by ranges: a media file (PATCH media/{id}) or a log (media/log/uploading). */
class StoredUpload(val id: Long, val name: String, val mediaType: String?) {
    var total: Long = -1; internal set
    internal var data = ByteArray(0)
    internal val ranges = ArrayList<LongRange>()
    var completed = false; internal set
    var contentType: String? = null; internal set
    var fileName: String? = null; internal set   // X-Content-Name of PUT media/{id}
    var fps: String? = null; internal set
    var device: String? = null; internal set
    val bytes: ByteArray get() = synchronized(this) { data.copyOf() }

    /** True when the received ranges cover every byte 0..total-1. */
    fun isWhole(): Boolean {
        if (total < 0) return false
        var next = 0L
        for (r in ranges.sortedBy { it.first }) { if (r.first > next) return false; next = maxOf(next, r.last + 1) }
        return next >= total
    }
}

class StandInServer(seedJson: String = Seed.JSON, private val pingMillis: Long = 5_000) {
    private val seed = JsonParser.parseString(seedJson).asJsonObject
    private val gson = Gson()
    private val mock = MockWebServer()
    private val lock = Any()
    private var nextId = 1000L
    private val users = seed.arr("users").map { it.asJsonObject }
    private val tokens = HashMap<String, JsonObject>()                  // token -> seed user
    private val patientMap = LinkedHashMap<Long, JsonObject>()
    private val visitMap = LinkedHashMap<Long, JsonObject>()
    private val examMap = LinkedHashMap<Long, JsonObject>()
    private val examDataList = ArrayList<JsonObject>()
    private val documentList = ArrayList<JsonObject>()
    private val messageList = ArrayList<JsonObject>()
    private val answerList = ArrayList<JsonObject>()
    private val profiles = HashMap<Long, Pair<JsonObject, Long>>()      // profile id -> (profile, patient id)
    private val mediaMap = LinkedHashMap<Long, StoredUpload>()
    private val logMap = LinkedHashMap<String, StoredUpload>()
    private val inviteCodesUsed = ArrayList<String>()
    private val pushKeys = ArrayList<Pair<String, String>>()
    private val callList = CopyOnWriteArrayList<String>()
    private val sockets = CopyOnWriteArrayList<Socket>()
    private var pinger: ScheduledExecutorService? = null

    init {
        seed.arr("patients").forEach { val p = it.asJsonObject.deepCopy(); patientMap[p.long("id")!!] = p; register(p) }
        seed.arr("messages").forEach { messageList.add(it.asJsonObject.deepCopy()) }
    }

    // ---- lifecycle and what tests inspect ------------------------------------------------------

    fun start() {
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                synchronized(lock) { handle(request) }.let { fault?.invoke(request, it) ?: it }
        }
        mock.start(InetAddress.getByName("127.0.0.1"), 0)
        pinger = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stand-in-ping").apply { isDaemon = true } }.also {
            it.scheduleAtFixedRate({
                sockets.forEach { s -> s.ws?.send("""{"jsonrpc":"2.0","method":"ping"}""") }
                while (mock.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit   // don't keep request bodies
            }, pingMillis, pingMillis, TimeUnit.MILLISECONDS)
        }
    }

    fun shutdown() {
        pinger?.shutdownNow()
        sockets.forEach { runCatching { it.ws?.close(1001, "server shutdown") } }
        sockets.clear()
        mock.shutdown()
    }

    val port: Int get() = mock.port
    val url: String get() = "http://127.0.0.1:$port"
    val apiUrl: String get() = "$url/api/"
    val webSocketUrl: String get() = "ws://127.0.0.1:$port/api/message"

    /** Signs a seed user in without HTTP (for tests that skip the login screen). */
    fun issueToken(login: String = users.first().str("login")!!): String = synchronized(lock) {
        newToken(users.first { it.str("login") == login })
    }

    val patients: List<JsonObject> get() = synchronized(lock) { patientMap.values.map { patientView(it, true) } }
    val visits: List<JsonObject> get() = synchronized(lock) { visitMap.values.map { visitView(it) } }
    val exams: List<JsonObject> get() = synchronized(lock) { examMap.values.map { examView(it) } }
    val examData: List<JsonObject> get() = synchronized(lock) { examDataList.map { it.deepCopy() } }
    val documents: List<JsonObject> get() = synchronized(lock) { documentList.map { it.deepCopy() } }
    val messages: List<JsonObject> get() = synchronized(lock) { messageList.map { it.deepCopy() } }
    val questionnaireAnswers: List<JsonObject> get() = synchronized(lock) { answerList.map { it.deepCopy() } }
    val mediaIds: List<Long> get() = synchronized(lock) { mediaMap.keys.toList() }
    fun media(id: Long): StoredUpload? = synchronized(lock) { mediaMap[id] }
    fun mediaBytes(id: Long): ByteArray? = media(id)?.bytes
    val logs: Map<String, StoredUpload> get() = synchronized(lock) { LinkedHashMap(logMap) }
    fun logBytes(name: String): ByteArray? = logs[name]?.bytes
    val acceptedInviteCodes: List<String> get() = synchronized(lock) { inviteCodesUsed.toList() }
    /** (clientType, clientKey) pairs sent to auth/update. */
    val pushRegistrations: List<Pair<String, String>> get() = synchronized(lock) { pushKeys.toList() }
    /** "METHOD path" of every REST call received, path relative to /api/. */
    val calls: List<String> get() = callList.toList()
    val openSockets: Int get() = sockets.size
    /** Test control: sees each request with the answer the server gave after handling it, and may send another (a failure). */
    @Volatile var fault: ((RecordedRequest, MockResponse) -> MockResponse?)? = null
    /** Drops every open websocket (as a lost connection or a server restart does). */
    fun dropSockets() = sockets.toList().forEach { s -> sockets.remove(s); s.ws?.close(1001, "going away") }
    val authenticatedSockets: Int get() = sockets.count { it.user != null }

    /** Stores a doctor's chat message and pushes it to every authenticated socket. */
    fun pushChat(patientId: Long, text: String, visitId: Long? = null, isSystem: Boolean = false): JsonObject = synchronized(lock) {
        require(patientMap.containsKey(patientId)) { "no patient $patientId" }
        val m = newMessage(patientId, text, System.currentTimeMillis(), fromApp = false, visitId = visitId, isSystem = isSystem)
        val frame = JsonObject().apply { addProperty("jsonrpc", "2.0"); addProperty("method", "chat"); add("params", m.deepCopy()) }
        sockets.filter { it.user != null }.forEach { it.ws?.send(frame.toString()) }
        m.deepCopy()
    }

    /** Closes a visit (as the doctor would), so the app may open a new one. */
    fun closeVisit(visitId: Long) = synchronized(lock) { visitMap[visitId]?.addProperty("status", "CLOSED"); Unit }

    // ---- REST ----------------------------------------------------------------------------------

    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return error(400, null, "bad request line")
        val path = url.encodedPath.replace(Regex("/+"), "/").removePrefix("/").removePrefix("api/").trimEnd('/')
        val seg = path.split('/')
        val m = r.method ?: ""
        callList.add("$m $path")
        val body = r.body.readByteArray()
        val token = r.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = token?.let { tokens[it] }
        when {   // calls that carry no token
            m == "POST" && path == "auth/sign-in" -> return signIn(obj(body))
            m == "POST" && path == "auth/google" -> {
                val credential = form(body)["credential"] ?: return error(400, "credential", "credential is required")
                val u = users.firstOrNull { it.arr("googleIdTokens").any { t -> t.asString == credential } }
                    ?: return error(401, "credential", "id token not accepted")
                return json(200, loginView(u)).setHeader("Authorization", "Bearer ${newToken(u)}")
            }
            m == "GET" && seg.size == 3 && seg[0] == "media" && (seg[2] == "file" || seg[2] == "stream") -> {
                val media = seg[1].toLongOrNull()?.let { mediaMap[it] }
                if (media == null || !media.completed) return error(404, "id", "no such media file")
                return MockResponse().setHeader("Content-Type", media.contentType ?: "application/octet-stream")
                    .setBody(Buffer().write(media.bytes))
            }
            path == "message" -> {
                val auth = r.getHeader("Authorization")
                if (auth != null && user == null) return error(401, "Authorization", "unknown bearer token")
                return MockResponse().withWebSocketUpgrade(Socket())
            }
        }
        if (user == null) return error(401, "Authorization", "missing or unknown bearer token")
        val account = user.obj("account")!!
        val id = seg.getOrNull(1)?.toLongOrNull()
        val q = { name: String -> url.queryParameter(name) }
        return when {
            m == "POST" && path == "auth/update" -> {
                val f = form(body)
                val key = f["clientKey"] ?: return error(400, "clientKey", "clientKey is required")
                pushKeys.add((f["clientType"] ?: "") to key); ok()
            }
            m == "POST" && path == "auth/sign-out" -> { tokens.remove(token); ok() }
            m == "GET" && path == "user" -> json(200, JsonArray().apply { add(loginView(user)) })
            m == "PUT" && path == "user" -> {
                val code = q("inviteCode") ?: return error(400, "inviteCode", "inviteCode is required")
                if (seed.arr("inviteCodes").none { it.asString == code }) return error(404, "inviteCode", "unknown invite code")
                inviteCodesUsed.add(code); ok()
            }
            m == "GET" && path == "doctor" -> json(200, seed.arr("doctors").deepCopy())
            m == "GET" && seg[0] == "doctor" && seg.size == 2 ->
                seed.arr("doctors").map { it.asJsonObject }.firstOrNull { it.long("id") == id }?.let { json(200, it.deepCopy()) }
                    ?: error(404, "id", "no such doctor")
            m == "GET" && seg[0] == "person" && seg.size == 2 -> {
                if (!seg[1].matches(Regex("\\d{12}"))) return error(400, "identity", "IIN must be 12 digits")
                val found = seed.arr("persons").filter { it.asJsonObject.str("iin") == seg[1] }
                if (found.isEmpty()) error(404, "identity", "no person with this IIN")
                else json(200, JsonArray().apply { found.forEach { add(it.deepCopy()) } })
            }
            m == "GET" && path == "patient" ->
                json(200, JsonArray().apply { patientMap.values.forEach { add(patientView(it, q("withVisits") == "true")) } })
            m == "POST" && path == "patient" -> {
                val data = obj(body)?.obj("profile")?.obj("data") ?: return error(400, "profile", "profile.data is required")
                if (data.str("fullName").isNullOrBlank() && data.str("identityNumber").isNullOrBlank())
                    return error(400, "fullName", "fullName or identityNumber is required")
                val p = JsonObject().apply {
                    addProperty("id", nextId++); addProperty("userId", account.long("userId")); addProperty("doctorId", account.long("doctorId"))
                    addProperty("status", "ACTIVE"); addProperty("createdAt", now())
                    add("profile", profile("patient", data))
                }
                patientMap[p.long("id")!!] = p; register(p)
                json(200, patientView(p, false))
            }
            m == "GET" && seg[0] == "patient" && seg.size == 2 ->
                patientMap[id]?.let { json(200, patientView(it, false)) } ?: error(404, "id", "no such patient")
            m == "PUT" && seg[0] == "patient" && seg.size == 2 -> {
                val p = patientMap[id] ?: return error(404, "id", "no such patient")
                val data = obj(body)?.obj("profile")?.obj("data") ?: return error(400, "profile", "profile.data is required")
                merge(p.obj("profile")!!.obj("data")!!, data)
                json(200, patientView(p, false))
            }
            m == "PUT" && seg[0] == "profile" && seg.size == 2 -> {
                val (prof, patientId) = profiles[id] ?: return error(404, "id", "no such profile")
                val data = obj(body)?.obj("data") ?: return error(400, "data", "data is required")
                merge(prof.obj("data")!!, data)
                json(200, patientView(patientMap[patientId]!!, false))
            }
            m == "GET" && path == "visit" -> {
                val pid = q("patientId")?.toLongOrNull() ?: return error(400, "patientId", "patientId is required")
                json(200, JsonArray().apply { visitMap.values.filter { it.long("patientId") == pid }.forEach { add(visitView(it)) } })
            }
            m == "POST" && path == "visit" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val pid = req.long("patientId") ?: return error(400, "patientId", "patientId is required")
                val patient = patientMap[pid] ?: return error(404, "patientId", "no such patient")
                if (visitMap.values.any { it.long("patientId") == pid && it.str("status") == "OPEN" })
                    return error(409, "patientId", "An open visit already exists for this patient")
                val v = JsonObject().apply {
                    addProperty("id", nextId++); addProperty("patientId", pid); addProperty("doctorId", patient.long("doctorId"))
                    addProperty("userId", account.long("userId")); addProperty("title", req.str("title") ?: "Визит")
                    addProperty("startDate", now()); addProperty("status", "OPEN")
                    add("profile", profile("visit", req.obj("profile")?.obj("data") ?: JsonObject()))
                }
                visitMap[v.long("id")!!] = v; profiles[v.obj("profile")!!.long("id")!!] = v.obj("profile")!! to pid
                json(200, v.deepCopy())
            }
            m == "GET" && path == "exam" -> {
                val pid = q("byPatient")?.toLongOrNull() ?: return error(400, "byPatient", "byPatient is required")
                json(200, JsonArray().apply { examMap.values.filter { it.long("patientId") == pid }.forEach { add(examView(it)) } })
            }
            m == "GET" && seg[0] == "exam" && seg.size == 2 -> examMap[id]?.let { json(200, examView(it)) } ?: error(404, "id", "no such exam")
            m == "POST" && path == "exam" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val pid = req.long("patientId")?.takeIf { patientMap.containsKey(it) } ?: return error(404, "patientId", "no such patient")
                val type = examType(req.long("examTypeId")) ?: return error(400, "examTypeId", "unknown exam type")
                val all = type.arr("points").map { it.asJsonObject.long("pointNumber")!! }
                val asked = req.arr("points").map { it.asLong }.filter { it in all }
                val e = JsonObject().apply {
                    addProperty("id", nextId++); addProperty("patientId", pid); addProperty("examTypeId", type.long("id"))
                    add("points", JsonArray().apply { (asked.ifEmpty { all }).forEach { add(it) } })
                    addProperty("byDoctor", false); addProperty("startDate", now())
                    visitMap.values.lastOrNull { it.long("patientId") == pid && it.str("status") == "OPEN" }?.let { addProperty("visitId", it.long("id")) }
                    add("profile", profile("exam", JsonObject()))
                }
                examMap[e.long("id")!!] = e; profiles[e.obj("profile")!!.long("id")!!] = e.obj("profile")!! to pid
                json(200, examView(e))
            }
            m == "POST" && path == "exam-data" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val exam = examMap[req.long("examId")] ?: return error(404, "examId", "no such exam")
                val point = req.long("pointNumber") ?: return error(400, "pointNumber", "pointNumber is required")
                if (exam.arr("points").none { it.asLong == point }) return error(400, "pointNumber", "point not in this exam")
                val mediaType = examType(exam.long("examTypeId"))!!.str("mediaType")
                val d = JsonObject().apply {
                    addProperty("id", nextId++); addProperty("examId", exam.long("id")); addProperty("pointNumber", point)
                    addProperty("date", req.str("date") ?: now()); req.long("pointTypeId")?.let { addProperty("pointTypeId", it) }
                    req.str("data")?.let { addProperty("data", it) }; req.str("comments")?.let { addProperty("comments", it) }
                    if (req.str("data") == null && mediaType in listOf("AUDIO", "VIDEO", "IMAGE"))
                        add("media", JsonObject().apply { addProperty("mediaType", mediaType); addProperty("id", newMedia(mediaType).id); add("consilium", JsonArray()) })
                }
                if (d.obj("media") == null && req.str("data") == null) return error(400, "data", "data is required for this exam type")
                examDataList.add(d)
                json(200, d.deepCopy())
            }
            m == "GET" && path == "provision" -> json(200, seed.obj("provision")!!.deepCopy())
            m == "GET" && path == "questionnaire/quest" -> {
                val type = q("type")?.takeIf { it == "complaint" || it == "decision" } ?: return error(400, "type", "type must be complaint or decision")
                val examTypeId = q("examType")?.toLongOrNull()
                json(200, JsonArray().apply {
                    seed.obj("questionnaires")!!.arr(type).map { it.asJsonObject }
                        .filter { g -> examTypeId == null || !g.has("examTypes") || g.arr("examTypes").any { it.asLong == examTypeId } }
                        .forEach { g -> add(g.deepCopy().apply { remove("examTypes") }) }
                })
            }
            m == "POST" && path == "questionnaire" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val result = req.obj("result") ?: return error(400, "result", "result is required")
                val visit = req.long("visitId")?.let { visitMap[it] ?: return error(404, "visitId", "no such visit") }
                answerList.add(req.deepCopy().apply { addProperty("id", nextId++); addProperty("userId", account.long("userId")) })
                visit?.obj("profile")?.obj("data")?.addProperty("claims", result.entrySet().mapNotNull { (_, g) ->
                    (g as? JsonObject)?.let { grp ->
                        val items = grp.entrySet().filter { it.key != "10" && it.value.isJsonPrimitive }.map { it.value.asString }.filter { it.isNotBlank() }
                        listOfNotNull(grp.str("10")).plus(items.joinToString(", ")).joinToString(": ")
                    }
                }.joinToString("; "))
                ok()
            }
            m == "POST" && path == "chat" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val pid = req.long("patientId")?.takeIf { patientMap.containsKey(it) } ?: return error(404, "patientId", "no such patient")
                val text = req.str("message") ?: return error(400, "message", "message is required")
                val msg = newMessage(pid, text, req.long("sendDate") ?: System.currentTimeMillis(), fromApp = true, visitId = req.long("visitId"))
                json(200, JsonObject().apply { addProperty("id", msg.long("id")) })
            }
            m == "POST" && path == "document" -> {
                val req = obj(body) ?: return error(400, null, "JSON body expected")
                val mediaType = req.str("mediaType")?.takeIf { it in listOf("AUDIO", "VIDEO", "IMAGE") } ?: return error(400, "mediaType", "mediaType must be AUDIO, VIDEO or IMAGE")
                val pid = req.long("patientId")
                if (pid != null && !patientMap.containsKey(pid)) return error(404, "patientId", "no such patient")
                val typeId = req.long("documentTypeId") ?: 1L
                val docType = seed.arr("documentTypes").map { it.asJsonObject }.firstOrNull { it.long("id") == typeId }
                    ?: return error(400, "documentTypeId", "unknown document type")
                val doc = JsonObject().apply {
                    addProperty("id", nextId++); pid?.let { addProperty("patientId", it) }; add("documentType", docType.deepCopy())
                    add("media", JsonObject().apply { addProperty("mediaType", mediaType); addProperty("id", newMedia(mediaType).id) })
                }
                documentList.add(doc)
                json(200, doc.deepCopy())
            }
            m == "PATCH" && seg[0] == "media" && seg.size == 2 -> {
                val media = mediaMap[id] ?: return error(404, "id", "no such media")
                if (media.completed) return error(409, "id", "media already completed")
                writeRange(media, r.getHeader("X-Content-Range"), body) ?: ok()
            }
            m == "PUT" && seg[0] == "media" && seg.size == 2 -> {
                val media = mediaMap[id] ?: return error(404, "id", "no such media")
                if (media.completed) return error(409, "id", "media already completed")
                if (!media.isWhole()) return error(400, "X-Content-Range", "not all bytes were received")
                media.completed = true; media.contentType = r.getHeader("Content-Type"); media.fileName = r.getHeader("X-Content-Name")
                media.fps = r.getHeader("X-Content-FPS"); media.device = r.getHeader("X-Content-Device")
                ok()
            }
            m == "POST" && path == "media/log/create" -> {
                val name = "log-${nextId++}${r.getHeader("X-Content-Extension") ?: ""}"
                logMap[name] = StoredUpload(0, name, null)
                MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(name)
            }
            m == "POST" && path == "media/log/uploading" -> {
                val log = logMap[r.getHeader("X-Content-Name")] ?: return error(404, "X-Content-Name", "no such log")
                if (log.completed) return error(409, "X-Content-Name", "log already completed")
                writeRange(log, r.getHeader("X-Content-Range"), body) ?: ok()
            }
            m == "POST" && path == "media/log/uploaded" -> {
                val log = logMap[r.getHeader("X-Content-Name")] ?: return error(404, "X-Content-Name", "no such log")
                if (log.completed) return error(409, "X-Content-Name", "log already completed")
                if (!log.isWhole()) return error(400, "X-Content-Range", "not all bytes were received")
                log.completed = true; log.contentType = r.getHeader("Content-Type"); ok()
            }
            else -> error(404, null, "no route for $m /api/$path")
        }
    }

    private fun signIn(req: JsonObject?): MockResponse {
        req ?: return error(400, null, "JSON body expected")
        val login = listOf("username", "login", "email").firstNotNullOfOrNull { req.str(it) } ?: return error(400, "username", "username is required")
        val password = req.str("password") ?: return error(400, "password", "password is required")
        val u = users.firstOrNull { it.str("login") == login && it.str("password") == password }
            ?: return error(401, "password", "wrong login or password")
        return json(200, loginView(u)).setHeader("Authorization", "Bearer ${newToken(u)}")
    }

    // ---- websocket (JSON-RPC 2.0) --------------------------------------------------------------

    private inner class Socket : WebSocketListener() {
        @Volatile var ws: WebSocket? = null
        @Volatile var user: JsonObject? = null
        override fun onOpen(webSocket: WebSocket, response: Response) { ws = webSocket; sockets.add(this) }
        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(lock) { rpc(this, text) }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(this); webSocket.close(1000, null) }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(this); Unit }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.remove(this); Unit }
    }

    private fun rpc(s: Socket, text: String) {
        val req = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        val id = req?.get("id")?.takeIf { !it.isJsonNull }
        fun reply(result: JsonElement) { if (id != null) s.ws?.send(JsonObject().apply { addProperty("jsonrpc", "2.0"); add("id", id); add("result", result) }.toString()) }
        fun fail(code: Int, message: String) = s.ws?.send(JsonObject().apply {
            addProperty("jsonrpc", "2.0"); add("id", id ?: com.google.gson.JsonNull.INSTANCE)
            add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
        }.toString())
        if (req == null) { fail(-32700, "parse error"); return }
        val params = req.obj("params") ?: JsonObject()
        val method = req.str("method")
        if (method == "authenticate") {
            val u = tokens[params.str("token")]
            if (u == null) { fail(401, "invalid token"); s.ws?.close(1008, "invalid token"); return }
            s.user = u; reply(gson.toJsonTree(true)); return
        }
        if (s.user == null) { fail(401, "authenticate first"); return }
        val pid = params.long("patient")
        when (method) {
            "loadMessages" -> {
                if (pid == null || !patientMap.containsKey(pid)) { fail(404, "no such patient"); return }
                val from = params.long("fromDate") ?: Long.MIN_VALUE
                reply(JsonArray().apply { messageList.filter { it.long("patientId") == pid && (it.long("sendDate") ?: 0) >= from }.sortedBy { it.long("sendDate") }.forEach { add(it.deepCopy()) } })
            }
            "isReadFrom" -> {
                val upTo = params.long("message")
                if (pid == null || upTo == null) { fail(400, "patient and message are required"); return }
                val marked = messageList.filter { it.long("patientId") == pid && !it.bool("isPatient") && !it.bool("isRead") && it.long("id")!! <= upTo }
                marked.forEach { it.addProperty("isRead", true) }
                reply(gson.toJsonTree(marked.size))
            }
            "chat" -> {
                val msgText = params.str("message")
                if (pid == null || !patientMap.containsKey(pid) || msgText == null) { fail(400, "patient and message are required"); return }
                reply(gson.toJsonTree(newMessage(pid, msgText, params.long("sendDate") ?: System.currentTimeMillis(), fromApp = true).long("id")))
            }
            else -> fail(-32601, "method not found: $method")
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    private fun newToken(u: JsonObject) = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u }
    private fun loginView(u: JsonObject) = u.obj("account")!!.deepCopy()
    private fun examType(id: Long?) = seed.obj("provision")!!.arr("examTypes").map { it.asJsonObject }.firstOrNull { it.long("id") == id }
    private fun profile(type: String, data: JsonObject) =
        JsonObject().apply { addProperty("id", nextId++); addProperty("type", type); add("data", data.deepCopy()) }
    private fun register(p: JsonObject) { p.obj("profile")?.let { prof -> prof.long("id")?.let { profiles[it] = prof to p.long("id")!! } } }
    private fun merge(into: JsonObject, from: JsonObject) = from.entrySet().forEach { (k, v) -> if (!v.isJsonNull) into.add(k, v.deepCopy()) }
    private fun newMedia(type: String?) = StoredUpload(nextId++, "", type).also { mediaMap[it.id] = it }

    private fun newMessage(pid: Long, text: String, sendDate: Long, fromApp: Boolean, visitId: Long? = null, isSystem: Boolean = false) =
        JsonObject().apply {
            addProperty("id", nextId++); addProperty("patientId", pid); visitId?.let { addProperty("visitId", it) }
            addProperty("message", text); addProperty("isSystem", isSystem); addProperty("isPatient", fromApp)
            addProperty("isSent", true); addProperty("isRead", false); addProperty("sendDate", sendDate)
        }.also { messageList.add(it) }

    private fun patientView(p: JsonObject, withVisits: Boolean) = p.deepCopy().apply {
        val pid = p.long("id")
        addProperty("unreadMessages", messageList.count { it.long("patientId") == pid && !it.bool("isPatient") && !it.bool("isRead") })
        if (withVisits) add("visits", JsonArray().apply { visitMap.values.filter { it.long("patientId") == pid }.forEach { add(visitView(it)) } })
    }

    private fun visitView(v: JsonObject) = v.deepCopy().apply {
        add("exams", JsonObject().apply {
            examMap.values.filter { it.long("visitId") == v.long("id") }.map { examView(it) }.forEach { e ->
                add(e.long("id").toString(), JsonObject().apply {
                    addProperty("id", e.long("id").toString()); addProperty("date", e.str("startDate")); addProperty("examType", e.long("examTypeId"))
                    addProperty("title", examType(e.long("examTypeId"))?.str("title")); addProperty("status", e.str("status"))
                    addProperty("remaining", e.arr("remaining").joinToString(",") { it.asString }); addProperty("byDoctor", false)
                    add("examData", e.arr("data")); addProperty("isConsiliumAvailable", false)
                })
            }
        })
    }

    private fun examView(e: JsonObject) = e.deepCopy().apply {
        val data = examDataList.filter { it.long("examId") == e.long("id") }
        val done = data.map { it.long("pointNumber") }.toSet()
        val remaining = e.arr("points").map { it.asLong }.filter { it !in done }
        val uploading = data.any { d -> d.obj("media")?.long("id")?.let { mediaMap[it]?.completed } == false }
        add("remaining", JsonArray().apply { remaining.forEach { add(it) } })
        add("data", JsonArray().apply { data.forEach { add(it.deepCopy()) } })
        addProperty("status", when { remaining.isNotEmpty() -> "OPEN"; uploading -> "UPLOADING"; else -> "NOT_CONFIRMED" })
    }

    private fun writeRange(u: StoredUpload, header: String?, body: ByteArray): MockResponse? = synchronized(u) {
        val m = Regex("""bytes (\d+)-(\d+)/(\d+)""").find(header ?: "") ?: return error(400, "X-Content-Range", "expected bytes FROM-TO/TOTAL")
        val (from, to, total) = m.groupValues.drop(1).map { it.toLong() }
        if (from > to || to >= total || to - from + 1 != body.size.toLong()) return error(416, "X-Content-Range", "range does not match the body")
        if (total > Int.MAX_VALUE) return error(413, "X-Content-Range", "too large")
        if (u.total < 0) { u.total = total; u.data = ByteArray(total.toInt()) }
        else if (u.total != total) return error(416, "X-Content-Range", "total differs from earlier chunks")
        body.copyInto(u.data, from.toInt()); u.ranges.add(from..to)
        null
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    private fun ok() = MockResponse().setResponseCode(200)
    private fun json(code: Int, body: JsonElement) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
    private fun error(code: Int, field: String?, message: String) =
        json(code, JsonObject().apply { addProperty("code", code); field?.let { addProperty("field", it) }; addProperty("message", message) })
    private fun obj(body: ByteArray) = runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull()
    private fun form(body: ByteArray) = String(body, Charsets.UTF_8).split('&').filter { '=' in it }
        .associate { it.substringBefore('=').let { k -> URLDecoder.decode(k, "UTF-8") } to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
}

private fun JsonObject.el(k: String) = get(k)?.takeIf { !it.isJsonNull }
private fun JsonObject.obj(k: String) = el(k) as? JsonObject
private fun JsonObject.arr(k: String) = (el(k) as? JsonArray) ?: JsonArray()
private fun JsonObject.str(k: String) = el(k)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.long(k: String) = el(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asLong }.getOrNull() }
private fun JsonObject.bool(k: String) = el(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asBoolean }.getOrNull() } ?: false
