/*
 * Keeps one OkHttp WebSocket open to a JSON-RPC 2.0 chat server and turns its callbacks into a
 * Flow of WebSocketEvent values. connect() opens the socket once a validated internet network is
 * present, and onOpen then sends an authenticate request whose id is connectRequestID. The reply
 * to that id sets isConnected. getMessageList and createMessage record each outgoing request in
 * requests by id, so handleOnMessage can match a reply to its method and patient; a message whose
 * id has no entry is handled as a server push. Close, closing and failure each mark the service
 * disconnected and notify the single listener that listenChanges installs.
 */
package ru.torsania.mobile.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.websocket.data.RequestData
import ru.torsania.mobile.websocket.data.RequestItemData
import ru.torsania.mobile.websocket.data.Requestable

class WebSocketService(
    val url: String,
) : WebSocketListener() {

    private val TAG = "WebSocketService"
    private var webSocket: WebSocket? = null
    /**
     * Maps a JSON-RPC id to what was sent with it. Entries are added before sending and read in
     * handleOnMessage, and the Flow listener clears them all on disconnect.
     */
    val requests = HashMap<Long, Requestable>()
    /**
     * Generated once per instance and reused by every login, so whichever authenticate reply
     * arrives is recognised by this id.
     */
    var connectRequestID = WebSocketUtils.getRequestId()
    /**
     * Becomes true only when the authenticate reply arrives, not when the socket opens. The send
     * methods that check it refuse to send before then.
     */
    var isConnected = false

    interface WebSocketEventListener {
        suspend fun onWebSocketConnected()
        suspend fun onMessagesListReceived(patientId: Long, messageList: Array<ResponseMessage>)
        suspend fun onMessageReceived(patientId: Long, responseMessage: ResponseMessage)
        suspend fun onAckReceived()
        suspend fun onWebSocketDisconnected()
    }

    private var listener: WebSocketEventListener? = null

    /**
     * Each collection replaces any earlier listener, and awaitClose clears it when the collector
     * stops, so events after that are dropped. The trySend results are discarded with let {} so
     * each override returns Unit.
     */
    fun listenChanges(): Flow<WebSocketEvent> = callbackFlow {
        val l = object : WebSocketEventListener {
            override suspend fun onWebSocketConnected() = trySend(WebSocketEvent.WebSocketConnected).let {}
            override suspend fun onAckReceived() = trySend(WebSocketEvent.WebSocketAckReceived).let {}
            override suspend fun onWebSocketDisconnected() {
                // Clearing pending ids means a late reply from the old connection finds no entry
                // and falls through to method-based push handling.
                requests.keys.removeAll(requests.keys)
                trySend(WebSocketEvent.WebSocketDisconnected).let {}
                FLog.d("Chat", "WebSocket disconnected, retrying in 1 second...")
                // The reconnect runs in its own scope, so it outlives the collector. connect()
                // does nothing if the service is already authenticated by then.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1000)
                    if (App.instance.userManager.isUserLoggedIn()) {
                        connect()
                    }
                }
            }

            override suspend fun onMessagesListReceived(
                patientId: Long,
                messageList: Array<ResponseMessage>
            ) {
                trySend(WebSocketEvent.MessageListReceived(patientId, messageList)).let {}
            }

            override suspend fun onMessageReceived(patientId: Long, responseMessage: ResponseMessage) {
                trySend(WebSocketEvent.MessageReceived(patientId, responseMessage)).let {}
            }
        }
        addListener(l)
        awaitClose { removeListener() }
    }

    private fun addListener(_listener: WebSocketEventListener) {
        listener = _listener
    }

    private fun removeListener() {
        listener = null
    }

    /**
     * Reads the access token on each call, so a reconnect sends the current token.
     */
    private fun createRequest(): Request {
        return Request.Builder()
            .url(url).addHeader("Authorization", "Bearer ${App.instance.userManager.accessToken}").build()
    }

    /**
     * Builds a new client for every connect, with a 10-second read timeout.
     */
    private fun getHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun connect() {
        // A socket that is open but not yet authenticated does not count as connected here, and
        // the cancel below replaces it.
        if (isConnected) {
            FLog.d(TAG, "WebSocket already connected, skipped")
            return
        }
        // Проверка наличия интернета
        val connectivityManager =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Capabilities are null when there is no active network. Both INTERNET and VALIDATED must
        // be present.
        val hasInternet = capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        if (!hasInternet) {
            FLog.d(TAG, "Have no internet, WebSocket connection skipped")
            return
        }
        webSocket?.cancel() // убиваем старое соединение перед созданием нового
        // newWebSocket returns at once. The open, message and close callbacks below then arrive
        // later on OkHttp's threads.
        webSocket = getHttpClient().newWebSocket(createRequest(), this)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        FLog.d(TAG, "WebSocket connected")
        super.onOpen(webSocket, response)
        // Authentication is the first frame sent on every new socket.
        login()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        FLog.d(TAG, "WebSocket closed with code $code")
        super.onClosed(webSocket, code, reason)
        // isConnected is reset inside the coroutine, so it changes after this callback returns.
        CoroutineScope(Dispatchers.IO).launch {
            isConnected = false
            listener?.onWebSocketDisconnected()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        FLog.d(TAG, " onMessage() $text")
        val response = Gson().fromJson(text, WebSocketResponse::class.java)
        handleOnMessage(response)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        CoroutineScope(Dispatchers.IO).launch {
            isConnected = false
            listener?.onWebSocketDisconnected()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        FLog.d(TAG, "WebSocket failure: ${t.message}")
        CoroutineScope(Dispatchers.IO).launch {
            isConnected = false
            listener?.onWebSocketDisconnected()
        }
    }

    private fun login() {
        val loginRequest =
            "{\"jsonrpc\":\"2.0\",\"method\":\"authenticate\",\"params\":{\"token\":\"${App.instance.userManager.accessToken}\"},\"id\":${connectRequestID}}"
        webSocket?.send(loginRequest)
    }

    fun cancelSocket() {
        // Cancels only while connected; the callers check the login themselves, except at logout,
        // where the socket must go although the user is no longer logged in.
        if (isConnected) {
            webSocket?.cancel()
            isConnected = false
        }
    }

    /**
     * Registers the request before checking the connection and returns whether the frame was
     * queued. It returns false when the service is not authenticated or there is no socket.
     * fromDate is derived from the newest unseen message: a timestamp of 1_700_000_000_000 becomes
     * 1_699_971_200_000.
     */
    suspend fun getMessageList(patientID: Long): Boolean {
        val method = "loadMessages"
        val requestID = WebSocketUtils.getRequestId()
        requests[requestID] = RequestData(patientID, method)

        val lastMessage = MessageRepository.listUnseenMessagesByPatientId(patientID).lastOrNull()
        val since = lastMessage?.timestamp
        if (isConnected) {
            val json = JsonObject()
            json.addProperty("jsonrpc", "2.0")
            json.addProperty("id", requestID)
            json.addProperty("method", method)

            val params = JsonObject()
            params.addProperty("patient", patientID)
            since?.let {
                // отнимаем 28_800 секунд = 8 часов (timestamps are in milliseconds)
                val correctedDate = since - 28_800_000
                params.addProperty("fromDate", correctedDate)
            }
            json.add("params", params)
            val str = json.toString()
            FLog.d(TAG, "Sending: $str")
            return webSocket?.send(str) ?: false
        }
        return false
    }

    /**
     * Does not check isConnected and does not record the id in requests, so any reply to it goes
     * to method-based handling. The message id is sent as a JSON string, while the patient id is
     * sent as a number.
     */
    fun setMessagesAsRead(patientID: Long, messageId: Long, requestId: Long) {
        val str =
            "{\"jsonrpc\":\"2.0\",\"method\":\"isReadFrom\",\"params\":{\"patient\":${patientID},\"message\":\"${messageId}\"},\"id\":${requestId}}"
        webSocket?.send(str)
    }

    /**
     * Stores the local messageId under requestId, so the ACK's remote id can be written back to
     * that message.
     */
    fun createMessage(
        patientID: Long,
        message: String,
        timestamp: Long,
        messageId: Long,
        requestId: Long
    ): Boolean {
        if (isConnected) {
            val method = "chat"
            requests[requestId] = RequestItemData(patientID, method, messageId)
            val str =
                "{\"jsonrpc\":\"2.0\",\"method\":\"${method}\",\"params\":{\"patient\":${patientID},\"message\":${Gson().toJson(message)},\"sendDate\":${timestamp}},\"id\":${requestId}}"
            return webSocket?.send(str) ?: false
        }
        return false
    }

    private fun handleOnMessage(response: WebSocketResponse) {
        // Checks run in order. First the authenticate reply, then a lookup of the id among pending
        // requests, and last the method of an unsolicited server push.
        CoroutineScope(Dispatchers.IO).launch {
            if (response.requestId == connectRequestID) {
                isConnected = true
                listener?.onWebSocketConnected()
                return@launch

            }
            // поиск request по id запроса
            val reqDataRow = response.requestId?.let { requests[it] }

            if (reqDataRow == null) {
                // Событие пришло с сервера
                // Ориентируемся на указатель "method"
                when (response.method) {
                    "chat" -> {
                        val responseMessage =
                            Gson().fromJson(response.params, ResponseMessage::class.java)
                        // Messages pushed by the server are marked as sent before they reach the
                        // listener.
                        responseMessage.isSent = true
                        listener?.onMessageReceived(responseMessage.patientId, responseMessage)
                    }
                }
                return@launch
            }
            // Example: a reply whose id was registered by getMessageList for patient 5 parses
            // result as an array and is reported with patient 5, the patient taken from the stored
            // request.
            val method = reqDataRow.method
            when (method) {
                "loadMessages" -> {
                    val messageList =
                        Gson().fromJson(response.result, Array<ResponseMessage>::class.java)
                    listener?.onMessagesListReceived(reqDataRow.patientId, messageList)
                }

                "chat" -> {
                    // если пришло сообщение от сервера
                    response.params?.let { params ->
                        val responseMessage =
                            Gson().fromJson(params, ResponseMessage::class.java)
                        // A reply carrying params is handled as a full message, and no ACK is
                        // reported for it.
                        listener?.onMessageReceived(responseMessage.patientId, responseMessage)
                        return@launch
                    }
                    // если пришел только ACK
                    response.result?.let { remoteId ->
                        reqDataRow as RequestItemData
                        MessageRepository.updateRemoteId(reqDataRow.messageId, remoteId.asLong)
                    } ?: return@launch
                    listener?.onAckReceived()
                }
            }
        }
    }

}
