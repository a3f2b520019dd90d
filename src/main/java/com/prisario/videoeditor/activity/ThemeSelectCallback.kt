/*
 * Preview listener that takes a theme selection through to the editor UI. When the preview starts,
 * it hides loading and stores selectedTheme in AppConfig. When the preview finishes, it refreshes
 * the UI on the main thread: it scrolls the theme list to the entity's theme, hides the play
 * controls and moves the seekbar to the preview's current time. It also refreshes the music and
 * canvas pages once they are ready.
 */
package com.prisario.videoeditor.activity

import androidx.core.view.isInvisible
import androidx.lifecycle.Lifecycle
import config.AppConfig
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectMusicFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.videoeditor.fragment.editorviewpager.ThemeTabFragment

class ThemeSelectCallback(
    private val activity: EditorActivity,
    private val isRecreate: Boolean,
    private val data: SlideshowEntity?,
    private val selectedTheme: ThemeEnum
) : MediaPreviewView.OnPreviewListener {

    override fun onPreviewStart() {
        activity.dismissLoading()
        // Stored only when the preview start is reported, not when this callback is built.
        AppConfig.themeType = selectedTheme
    }

    override fun finish() {
        // runOnUiThread runs the refresh at once on the UI thread or posts it there otherwise,
        // since the refresh touches views.
        activity.runOnUiThread { applyThemeAndRefresh(activity, isRecreate, data) }
    }

    private fun applyThemeAndRefresh(activity: EditorActivity, isRecreate: Boolean, data: SlideshowEntity?) {
        // The theme page must already be in fragmentMap; a missing entry throws here.
        val themeFragment = (activity.pagerAdapter!!.fragmentMap["theme"] as ThemeTabFragment?)!!
        // Posted to the RecyclerView so the selection runs after the work already queued on that
        // view.
        themeFragment.binding.recyclerView.post {
            scrollToTheme(themeFragment, data)
        }
        activity.binding.playEditGroup.isInvisible = true
        activity.dismissLoading()
        activity.binding.seekbar.setTime(activity.binding.mediaPreview.currentTime)
        // The music page is refreshed only when present and its lifecycle has reached at least
        // CREATED.
        val musicFragment = activity.pagerAdapter!!.fragmentMap["music"] as BottomSelectMusicFragment?
        if (musicFragment?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
            musicFragment.refreshMusicView()
        }
        // The canvas page is refreshed only when present and hasBinding returns true.
        val canvasFragment = activity.pagerAdapter?.fragmentMap?.get("canvas") as SetRatioFragment?
        if (canvasFragment?.hasBinding() == true) {
            canvasFragment.ratioAdapter.refresh()
        }
        if (isRecreate) {
            // Recreated sessions also hide the preview controls.
            activity.hidePreviewControls()
        }
    }

    private fun scrollToTheme(themeFragment: ThemeTabFragment, data: SlideshowEntity?) {
        // data must be non-null here; its isHot flag is passed along with the theme.
        val themeEnum = data!!.themeEnum
        themeFragment.selectTheme(themeEnum, data.isHot)
    }

}
