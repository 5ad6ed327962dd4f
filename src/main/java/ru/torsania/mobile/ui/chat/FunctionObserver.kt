/*
 * Adapts a plain function to a LiveData Observer by passing each changed value to it. Equality and
 * hashing use the wrapped function, so two wrappers around one function compare equal and hash
 * alike.
 */
package ru.torsania.mobile.ui.chat

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
