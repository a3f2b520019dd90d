/*
 * Drives the feedback screen, opened through the settings test's helper, from a refused short text
 * to a sent report. A long enough text plus a tag enables submit. The click hands the work to a
 * background task whose result is a chooser intent, polled for up to thirty times. The chooser's
 * inner send intent carries the recipient and a body built from the typed text, the device info
 * and the chosen category.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.prisario.videoeditor.AppStart
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R

/** Feedback, reached from settings: four characters are refused, five or more send an e-mail with the device info. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ActivityFeedbackTest {

    @Test
    fun sendsAnEmailOnlyWithFiveCharacters() {
        val feedback = SettingsActivityTest.openFromSettings { it.binding.feedbackLayout } as ActivityFeedback
        AppStart.online()
        val input = feedback.findViewById<EditText>(R.id.feedback_input)
        val submit = feedback.findViewById<TextView>(R.id.feedback_submit)
        // Four letters with spaces between them still leave submit disabled.
        AppStart.onMain { input.setText("a b c d") }
        assertFalse(submit.isEnabled)
        AppStart.onMain {
            input.setText("Crash on export")
            // The first tag is picked, and the body must then end with its category, here Crash.
            feedback.findViewById<ViewGroup>(R.id.feedback_tags).getChildAt(0).performClick()
        }
        assertTrue(submit.isEnabled)
        AppStart.onMain { submit.performClick() }
        // The e-mail is put together off the main thread (device info, log file), which takes a while here.
        var sent: Intent? = null
        // Once an intent is found, the elvis keeps it and skips further waits, so later rounds no
        // longer call waitForNextActivity.
        repeat(30) { sent = sent ?: AppStart.waitForNextActivity() }
        val chooser = sent!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.action)
        assertArrayEquals(arrayOf("feedback@app.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = email.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.startsWith("Crash on export") && body.contains("System info(version 2.9.5") && body.endsWith("Category : Crash"))
    }
}
