/*
 * Watches the editor's function pager and shows the reorder guide each time scrolling settles on
 * the page titled "clip_edit". After each showing it checks off the main thread whether the guide
 * is still due. Once it is not, the callback unregisters itself from the pager, so the guide is no
 * longer triggered.
 */
package com.prisario.videoeditor.activity

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClipEditPageChangeCallback(
    private val activity: EditorActivity,
    private val fragment: EditPhotoFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // Looked up again on every state change; indexOfFirst gives -1 when no menu item has that
        // title.
        val clipEditIndex = activity.pagerAdapter!!.menuItems.indexOfFirst {
            it.title == "clip_edit"
        }
        if (state == ViewPager2.SCROLL_STATE_IDLE &&
            activity.binding.functionsViewPager.currentItem == clipEditIndex) {
            (activity.pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment)
                .showReorderGuide()
            // The guide is shown before this check, so it is shown once more even on the pass
            // where listening stops.
            activity.lifecycleScope.launch {
                val isShow = withContext(Dispatchers.IO) {
                    // shouldShow runs on the IO dispatcher; the unregister that follows runs back
                    // on the lifecycle scope's dispatcher.
                    fragment.guideController!!.shouldShow()
                }
                // Stop listening once the guide no longer needs to be shown
                if (!isShow) {
                    activity.binding.functionsViewPager.unregisterOnPageChangeCallback(this@ClipEditPageChangeCallback)
                }
            }
        }
    }
}
