/*
 * Exercises the remove-ads and subscription screens, both opened from settings. Ownership is
 * driven through BillingManager's test hook setOwnedForTest. The screen's purchase and VIP layouts
 * and BillingHelper's two flags are checked against that ownership. The @After block restores the
 * unpaid state on the main thread, so later tests start without the lifetime product owned.
 */
package com.prisario.videoeditor.activity

import android.view.View
import billing.BillingManager
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.util.BillingHelper
import org.junit.After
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

/** Remove ads and the subscription screen, reached from settings; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RemoveAdsActivityTest {

    @After
    fun unpaid() = AppStart.onMain {
        BillingManager.getInstance().setOwnedForTest(LIFETIME, false)
        BillingHelper.billingEnabled = true
        BillingHelper.lifetimeVip = false
    }

    @Test
    fun purchaseLeavesTheAppUnpaidUntilTheStandInSaysOwned() {
        val removeAds = SettingsActivityTest.openFromSettings { it.binding.removeAdLayout }
        val purchase = removeAds.findViewById<View>(R.id.purchase_layout)
        val vip = removeAds.findViewById<View>(R.id.vip_member_layout)
        assertFalse(BillingManager.getInstance().isOwned(MONTH) || BillingManager.getInstance().isOwned(LIFETIME))
        assertTrue(purchase.isShown)
        assertFalse(vip.isShown)
        // Tapping either product and then continue must leave everything unpaid: the purchase
        // layout stays shown, the VIP layout stays hidden, and billing stays enabled.
        for (product in listOf(R.id.subscribe_layout, R.id.permanently_layout)) {
            AppStart.onMain {
                removeAds.findViewById<View>(product).performClick()
                removeAds.findViewById<View>(R.id.purchase_continue).performClick()
            }
            // Gives the purchase flow 300 ms to react before checking that nothing changed.
            AppStart.passTime(300)
            assertTrue(purchase.isShown)
            assertFalse(vip.isShown)
            assertTrue(BillingHelper.billingEnabled)
        }
        assertFalse(BillingHelper.lifetimeVip)

        // Marking the lifetime product owned, with no further taps, must swap the layouts and flip
        // both BillingHelper flags within 300 ms.
        AppStart.onMain { BillingManager.getInstance().setOwnedForTest(LIFETIME, true) }
        AppStart.passTime(300)
        assertTrue(vip.isShown)
        assertFalse(purchase.isShown)
        assertFalse(BillingHelper.billingEnabled)
        assertTrue(BillingHelper.lifetimeVip)
    }

    @Test
    fun subscriptionFaqSectionsToggleAndLeadToRemoveAds() {
        val manager = SettingsActivityTest.openFromSettings { it.binding.billingLayout }
        val describe2 = manager.findViewById<View>(R.id.describe_2)
        assertTrue(manager.findViewById<View>(R.id.describe_1).isShown)
        assertFalse(describe2.isShown)
        // Only the first FAQ answer starts expanded; tapping the second title expands its answer.
        AppStart.onMain { manager.findViewById<View>(R.id.title_2).performClick() }
        assertTrue(describe2.isShown)
        assertFalse(manager.findViewById<View>(R.id.vip).isShown)
        AppStart.onMain { manager.findViewById<View>(R.id.subscribe).performClick() }
        AppStart.passTime(200)
        // nextStartedActivity takes the latest start request recorded by the application's shadow,
        // here the one the subscribe button made.
        assertEquals(RemoveAdsActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
    }

    /**
     * Product ids used with BillingManager's isOwned and setOwnedForTest.
     */
    private companion object {
        const val MONTH = "videomakertab_subs_month"
        const val LIFETIME = "videomakertab_lifetime_vip"
    }
}
