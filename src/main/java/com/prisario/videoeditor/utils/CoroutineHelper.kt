/*
 * Runs loadAction on the IO dispatcher in the lifecycle's coroutine scope, then passes its result
 * to callBack on the main thread; once the lifecycle is destroyed the scope is cancelled and
 * callBack does not run.
 */
package com.prisario.videoeditor.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutineHelper {
    fun <T> javaLoadCallBack(
        lifecycle: Lifecycle,
        loadAction: () -> T,
        callBack: (T) -> Unit,
    ) {
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            val result =
                loadAction()
            withContext(Dispatchers.Main) {
                callBack(result)
            }
        }
    }
}
