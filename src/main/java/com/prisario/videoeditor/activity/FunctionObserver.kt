/*
 * Adapts a Kotlin lambda into a LiveData Observer that passes each value straight to it. Equality
 * and hashing use the wrapped lambda, so two wrappers of one lambda instance count as the same
 * observer.
 */
package com.prisario.videoeditor.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (t: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter)
            return getFunctionDelegate() == other.getFunctionDelegate()
        else
            return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
