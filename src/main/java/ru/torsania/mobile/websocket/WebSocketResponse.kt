/*
 * Gson-mapped JSON-RPC frame; every field is nullable with a null default, so absent keys stay
 * null and one shape covers replies and pushed calls.
 */
package ru.torsania.mobile.websocket

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class WebSocketResponse(
    @SerializedName("result")
    val result: JsonElement? = null,

    @SerializedName("id")
    val requestId: Long? = null,

    @SerializedName("method")
    val method: String? = null,

    @SerializedName("jsonrpc")
    val jsonrpc: String? = null,

    @SerializedName("params")
    val params: JsonElement? = null
)
