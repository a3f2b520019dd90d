/*
 * Drives a BActivity subclass through Robolectric's lifecycle. Screen records each hook's name, so
 * one list shows the order of the creation hooks and that destroy ends with releaseAds. The second
 * test saves state after stop, then checks when postTask with true runs its task.
 */
package com.prisario.base.activity

import android.os.Bundle
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** BActivity runs its creation hooks in order and holds tasks posted after the state was saved until it resumes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class BActivityTest {
    class Screen : BActivity() {
        val calls = ArrayList<String>()
        /**
         * Returning false here still lets the later hooks run, as the expected list shows.
         */
        override fun onPreCreate(savedInstanceState: Bundle?): Boolean { calls.add("preCreate"); return false }
        override fun onInitData(savedInstanceState: Bundle?) { calls.add("initData") }
        override fun onInitView(savedInstanceState: Bundle?) { calls.add("initView") }
        override fun onBindView(view: View, savedInstanceState: Bundle?) { calls.add("bindView") }
        override fun initEventAndData(savedInstanceState: Bundle?) { calls.add("eventAndData") }
        override fun initAds() { calls.add("ads") }
        override fun releaseAds() { calls.add("releaseAds") }
    }

    @Test
    fun runsTheHooksInOrder() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        assertEquals(listOf("preCreate", "initData", "initView", "bindView", "eventAndData", "ads"), controller.get().calls)
        controller.destroy()
        assertEquals("releaseAds", controller.get().calls.last())
    }

    @Test
    fun holdsTasksPostedAfterTheStateIsSavedUntilResumed() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        // State is saved after stop, the point from which tasks posted with true are held.
        controller.pause().stop().saveInstanceState(Bundle())
        var runs = 0
        controller.get().postTask({ runs++ }, true)
        assertEquals(0, runs)
        // Resuming runs the one held task, so runs reaches 1 without the test idling any looper.
        controller.start().resume()
        assertEquals(1, runs)
        controller.get().postTask({ runs++ }, true)
        // Once resumed, a posted task runs before postTask returns.
        assertEquals(2, runs)
    }
}
