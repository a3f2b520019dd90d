/*
 * Opens the privacy screen through its static open call, with a title, a web address and an asset
 * file name that does not exist. It then builds the activity from the intent that call started.
 * With the asset missing, the web view must have been given the web address.
 */
package com.prisario.privacy

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import policy.PrivacyPolicyBuilder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyActivityTest {

    @Test
    fun privacyPage_opensWithItsTitleAndPage() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyActivity.open(
            app, PrivacyPolicyBuilder().setTitle("Privacy policy")
                .setUrl("https://policy.example/app/AppPrivacy.html").setFileName("NoSuchAsset.html")
        )
        // open starts the screen from the application context, so the started intent is recorded
        // on the application's shadow.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started).setup().get()
        // No asset of that name: the web address is the page (the web view loads nothing here).
        assertEquals("https://policy.example/app/AppPrivacy.html", shadowOf(activity.webView).lastLoadedUrl)
    }
}
