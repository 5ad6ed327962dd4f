/*
 * Adapts a one-argument Kotlin function into a LiveData Observer and forwards each emitted value
 * to it. Equality and hashing use the wrapped function, so two adapters around the same function
 * compare equal.
 */
package ru.torsania.mobile.ui.examination_image

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ExaminationCameraFragmentObserver(
    private val function: Function1<*, Unit>
) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (function as Function1<Any?, Unit>).invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): kotlin.Boolean {
        // Only other observers that also expose a function delegate can match.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
