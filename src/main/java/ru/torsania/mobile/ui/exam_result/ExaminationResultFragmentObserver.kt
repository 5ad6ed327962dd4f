/*
 * Adapts a plain function to a LiveData Observer, forwarding each changed value to it unchanged.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.lifecycle.Observer

class ExaminationResultFragmentObserver(private val function: (Any?) -> Unit): Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean {
        return other is ExaminationResultFragmentObserver && function == other.function
    }

    /**
     * The hash comes from the wrapped function, keeping it consistent with equals so two wrappers
     * of one function behave as the same observer.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
