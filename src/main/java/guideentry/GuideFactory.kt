/*
 * Two static shortcuts to a GuideBuilder; the fragment version throws through requireActivity when
 * the fragment is not attached.
 */
package guideentry

import androidx.fragment.app.Fragment
import android.app.Activity
import guidecore.GuideBuilder

/** Entry point of the one-time guides: a builder for an activity or a fragment's activity. */
object GuideFactory {
    @JvmStatic
    fun with(activity: Activity) = GuideBuilder(activity)

    @JvmStatic
    fun from(fragment: Fragment) = GuideBuilder(fragment.requireActivity())
}
