/*
 * Holds an optional message and an optional payload of type T; error builds a message-only
 * instance with null data, while data may set either, both or neither.
 */
package ru.torsania.mobile.data.model.base

data class BaseResponse<T>(
    var message: String? = null,
    var data: T? = null
) {

    override fun toString(): String {
        return "DataState(message=$message, data=$data)"
    }

    companion object {

        fun <T> error(message: String): BaseResponse<T> {
            return BaseResponse(message, null)
        }

        fun <T> data(message: String? = null, data: T? = null): BaseResponse<T> {
            return BaseResponse(message, data)
        }

    }

}
