/*
 * Inflates every compiled view-binding class of the app to catch ids whose view is missing from
 * the layout, or whose view is a different class than the binding casts it to. It scans the
 * compiled classes folder for names ending in "Binding.class", loads each class, and calls its
 * one-argument static inflate through reflection. Errors are collected as their innermost cause
 * rather than stopping at the first one, so a single run reports every broken binding. The test
 * also fails if no binding was found, so an empty folder cannot pass.
 */
package com.prisario.videoeditor.databinding

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import photo.video.maker.music.slideshow.R
import java.io.File

/**
 * Every binding class in the build inflates its layout: each id it looks up is in the layout, under
 * the class it casts to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {
    @Test
    fun everyBindingInflates() {
        // Layouts are inflated under the app's AppTheme so that theme attributes used in them
        // resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Relative to the working directory of the test run. If the folder is absent, listFiles
        // returns null and the !! below fails the test.
        val dir = File("target/classes/com/prisario/videoeditor/databinding")
        val failures = mutableListOf<String>()
        var count = 0
        // Sorted so that the failure message lists bindings in a stable order.
        dir.listFiles { f -> f.name.endsWith("Binding.class") }!!.sorted().forEach { f ->
            val cls = Class.forName("com.prisario.videoeditor.databinding." + f.name.removeSuffix(".class"))
            // Bindings without a one-argument inflate are skipped and do not count toward count.
            val inflate = cls.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 1 } ?: return@forEach
            count++
            try {
                // The receiver is null because inflate is static. An exception inside it arrives
                // wrapped in InvocationTargetException.
                inflate.invoke(null, inflater)
            } catch (e: Throwable) {
                // Follows the cause chain to its end, so the message shows the real inflation
                // error rather than its reflection and inflater wrappers.
                val cause = generateSequence(e) { it.cause }.last()
                failures.add("${cls.simpleName}: $cause")
            }
        }
        assertTrue("no binding found", count > 0)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
