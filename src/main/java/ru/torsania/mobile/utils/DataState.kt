/*
 * Loading state for a screen, holding a message, a loading flag and data, with factories that each
 * fill one part. error sets only message, loading sets only the flag, and data wraps its argument
 * with Event.dataEvent even when it is null.
 */
package ru.torsania.mobile.utils

data class DataState<T>(
    var message: Event<String>? = null,
    var loading: Boolean = false,
    var data: Event<T>? = null
) {

    companion object {

        fun <T> error(
            message: String
        ): DataState<T> {
            return DataState(
                message = Event(message),
                loading = false,
                data = null
            )
        }

        fun <T> loading(
            isLoading: Boolean
        ): DataState<T> {
            return DataState(
                message = null,
                loading = isLoading,
                data = null
            )
        }

        fun <T> data(
            data: T? = null
        ): DataState<T> {
            return DataState(
                message = null,
                loading = false,
                data = Event.dataEvent(data)
            )
        }
    }
}
