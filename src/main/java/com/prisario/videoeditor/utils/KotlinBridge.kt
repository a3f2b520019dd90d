/*
 * Static helpers let callers that use Runnable, Callable or Observer start coroutines on a chosen
 * dispatcher, mostly in a LifecycleOwner's lifecycleScope, so the work is cancelled when that
 * owner is destroyed. Background results can be handed back on the main thread. runWithLoading
 * races a block against a timeout and only then shows and dismisses the activity's loading dialog.
 */
package com.prisario.videoeditor.utils

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.base.BaseActivity
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

object KotlinBridge {

  object DispatcherProvider {
    fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
    fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
  }

  /**
   * Calls filter once per item, in list order, and counts the true results; an empty list gives 0.
   */
  @JvmStatic
  fun <T> count(list: List<T>, filter: (T) -> Boolean): Int {
    var n = 0
    for (item in list) {
      if (filter(item)) {
        n++
      }
    }
    return n
  }

  fun <T> collectWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    flow: SharedFlow<T>,
    observer: Observer<T>,
  ) {
    // Collection is suspended while the owner is below RESUMED and stops when its lifecycleScope
    // is cancelled.
    lifecycleOwner.lifecycleScope.launchWhenResumed {
      flow.collect { observer.onChanged(it) }
    }
  }

  fun findLifecycleOwner(v: View): LifecycleOwner? {
    return v.findViewTreeLifecycleOwner()
  }

  fun activityScope(activity: ComponentActivity): LifecycleCoroutineScope = activity.lifecycleScope

  fun fragmentScope(fragment: Fragment): LifecycleCoroutineScope = fragment.lifecycleScope

  fun launch(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    runnable: Runnable,
  ): Job {
    return scope.launch(context = dispatcher) {
      runnable.run()
    }
  }

  fun launchBlock(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    block: suspend CoroutineScope.() -> Unit,
  ): Job {
    return scope.launch(context = dispatcher, block = block)
  }

  fun <V> launchAndCallback(
    lifecycleOwner: LifecycleOwner,
    dispatcher: CoroutineDispatcher,
    callable: Callable<V>,
    consumer: (V) -> Unit,
  ): Job {
    val scope = lifecycleOwner.lifecycleScope
    return scope.launch(context = dispatcher) {
      // call() runs on the given dispatcher; if it throws, consumer is never invoked.
      val v = callable.call()
      withContext(Dispatchers.Main) {
        consumer(v)
      }
    }
  }

  fun runWhenResumed(lifecycleOwner: LifecycleOwner, block: Runnable) {
    lifecycleOwner.lifecycleScope.launchWhenResumed {
      block.run()
    }
  }

  fun launchWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    dispatcher: CoroutineDispatcher,
    runnable: Runnable,
  ): Job {
    val scope = lifecycleOwner.lifecycleScope
    return scope.launch(context = dispatcher) {
      runnable.run()
    }
  }

  // Shows the loading dialog only if the block takes longer than the timeout.
  suspend fun <T> runWithLoading(
    activity: BaseActivity, timeout: Long = 1000,
    context: CoroutineContext = DispatcherProvider.getIoDispatcher(),
    block: suspend () -> T,
  ): T {
    // The async is a child of the caller's job but runs on the given context, so it keeps running
    // after the timeout below ends the first wait.
    val valueStored = CoroutineScope(coroutineContext).async(context = context) {
      block()
    }
    var value: T? = null
    // With a 1000 ms timeout, a 300 ms block returns at 300 ms with no dialog; a 2500 ms block
    // shows the dialog at about 1000 ms and dismisses it at about 2500 ms.
    val completed = withTimeoutOrNull(timeout) {
      value = valueStored.await()
    }
    // The timed block returns Unit when the await finishes and null on timeout.
    if (completed != null) {
      @Suppress("UNCHECKED_CAST")
      return value as T
    }
    try {
      withContext(Dispatchers.Main) {
        activity.showLoading("")
      }
      // If this await throws, the loading dialog is still dismissed.
      value = valueStored.await()
    } finally {
      // NonCancellable lets the dismissal run even when the calling coroutine has been cancelled.
      withContext(NonCancellable + Dispatchers.Main) {
        activity.dismissLoading()
      }
    }
    @Suppress("UNCHECKED_CAST")
    return value as T
  }

  /**
   * Prints each emitted Int to standard output.
   */
  private val intPrinter = object : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
      println(value)
    }
  }
}
