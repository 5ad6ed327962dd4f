/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each value to the function.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
  override fun onChanged(value: Any?) {
    function(value)
  }

  /**
   * Two adapters are equal when they wrap the same function, and the hash code follows the same
   * function.
   */
  override fun equals(other: Any?): Boolean =
      other is Observer<*> && other is FunctionAdapter &&
          functionDelegate == other.functionDelegate

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode() = functionDelegate.hashCode()
}
