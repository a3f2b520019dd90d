/*
 * Checks isOverLimit on a device reported with 8 GiB of memory and a memory class of 512.
 */
package app.global

import android.app.ActivityManager
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The memory limit on how many photos and videos a project takes (the clip pickers ask isOverLimit). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class ThemeManagerTest {

    @Test
    fun limitsPhotosToTwoHundredAndVideosToFortyOnABigDevice() {
        val context: Context = RuntimeEnvironment.getApplication()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 8L shl 30 is 8 × 2^30 = 8,589,934,592 bytes. Both figures are set on the shadow before
        // getInstance, so the manager is first reached with them in place.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        shadowOf(am).setMemoryClass(512)
        val manager = ThemeManager.getInstance(context)

        // The asserts show that with true the two counts weigh together: 199 + 0 passes, 150 + 50
        // = 200 is over, and 10 + 40 passes. With false, 40 videos are over and 39 pass.
        assertFalse(manager.isOverLimit(true, 199, 0))
        assertTrue(manager.isOverLimit(true, 150, 50))
        assertTrue(manager.isOverLimit(false, 10, 40))
        assertFalse(manager.isOverLimit(true, 10, 40))
        assertFalse(manager.isOverLimit(false, 10, 39))
    }
}
