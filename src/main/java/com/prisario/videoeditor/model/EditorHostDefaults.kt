/*
 * Exposes EditorHost's default method bodies as static functions that Java code or an override can
 * call for a given host. Every function ignores its host argument and asks a private host that
 * overrides only getErrorImage, so the result is always the interface default and never the passed
 * host's override. Nullable arguments are handled function by function. Some fall back: a null
 * activity skips onEditorCreated and a null ratio becomes RatioType.NONE. Others assert non-null
 * and throw.
 */
package com.prisario.videoeditor.model

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import com.prisario.photoeditor.base.BasePagerItem

/**
 * The default bodies of EditorHost, callable with a host (as an implementation's override calls
 * them): each runs the interface's own default, whatever the host overrides.
 */
object EditorHostDefaults {

    /** A host that overrides nothing, so its members are the interface's defaults. */
    private val base = object : EditorHost {
        // The object needs this override to be built; since it throws, no function here offers
        // getErrorImage.
        override fun getErrorImage(isDarkTheme: Boolean, isSquareRatio: Boolean, isCircleStyle: Boolean): Int =
            throw UnsupportedOperationException("getErrorImage has no default")
    }

    /**
     * The host parameter is unused, so this value is the same for every host, as it is for every
     * function below.
     */
    @JvmStatic fun getRatioIcons(host: EditorHost): IntArray = base.getRatioIcons()
    @JvmStatic fun getTimeFormat(host: EditorHost): String = base.getTimeFormat()
    @JvmStatic fun isLegacyAndroid(host: EditorHost): Boolean = base.isLegacyAndroid()
    @JvmStatic fun isPremium(host: EditorHost): Boolean = base.isPremium()
    @JvmStatic fun getTransitionStoreIcon(host: EditorHost): Int = base.getTransitionStoreIcon()
    @JvmStatic fun getTransitionMoreBackground(host: EditorHost): Int = base.getTransitionMoreBackground()
    @JvmStatic fun supportsTransitions(host: EditorHost): Boolean = base.supportsTransitions()
    @JvmStatic fun isAdEnabled(host: EditorHost): Boolean = base.isAdEnabled()
    @JvmStatic fun showHelpTip(host: EditorHost): Boolean = base.showHelpTip()
    @JvmStatic fun isPurchaseRequired(host: EditorHost): Boolean = base.isPurchaseRequired()
    @JvmStatic fun getSpanCount(host: EditorHost): Int = base.getSpanCount()
    @JvmStatic fun getDefaultTransition(host: EditorHost): TransitionSeries = base.getDefaultTransition()
    /**
     * A null activity makes this a no-op instead of a failure.
     */
    @JvmStatic fun onEditorCreated(host: EditorHost, activity: EditorActivity?) {
        if (activity != null) base.onEditorCreated(activity)
    }
    @JvmStatic fun onThemeSelected(host: EditorHost, activity: BaseActivity, entity: SlideshowEntity?) =
        base.onThemeSelected(activity, entity)
    @JvmStatic fun shouldShowEditorTip(host: EditorHost): Boolean = base.shouldShowEditorTip()
    @JvmStatic fun clearMediaData(host: EditorHost) = base.clearMediaData()
    /**
     * The spread copies the default array into a new Array<String?>, so writes to the result do
     * not reach the array the default returned.
     */
    @JvmStatic fun getSplitPaths(host: EditorHost): Array<String?> = arrayOf(*base.getSplitPaths())
    @JvmStatic fun onPause(host: EditorHost) = base.onPause()
    @JvmStatic fun getDeleteItemLayout(host: EditorHost): Int = base.getDeleteItemLayout()
    /**
     * Throws NullPointerException on a null activity, as do the other functions below that use !!.
     */
    @JvmStatic fun openEditor(host: EditorHost, activity: BaseActivity?) = base.openEditor(activity!!)
    @JvmStatic fun isDraftEnabled(host: EditorHost): Boolean = base.isDraftEnabled()
    @JvmStatic fun inflateExportSuccess(host: EditorHost, inflater: LayoutInflater): ViewBinding =
        base.inflateExportSuccessBinding(inflater)
    @JvmStatic fun getDraftActivityClass(host: EditorHost): Class<out BaseActivity> = base.getDraftActivityClass()
    @JvmStatic fun getDefaultTab(host: EditorHost): Int = base.getDefaultTab()
    /**
     * The arguments are passed on in order: onCancel becomes the default's second parameter and
     * onExport its third.
     */
    @JvmStatic fun createExportPop(
        host: EditorHost, activity: AppCompatActivity?, onCancel: Runnable?, onExport: View.OnClickListener?
    ): BaseExportPop = base.createExportPop(activity!!, onCancel, onExport)
    @JvmStatic fun getMediaPreview(host: EditorHost, activity: BaseActivity?): MediaPreviewView = base.getMediaPreview(activity!!)
    @JvmStatic fun getMediaConfig(host: EditorHost, activity: BaseActivity?): MediaConfig = base.getMediaConfig(activity!!)
    @JvmStatic fun isExportEnabled(host: EditorHost): Boolean = base.isExportEnabled()
    @JvmStatic fun isShareEnabled(host: EditorHost): Boolean = base.isShareEnabled()
    @JvmStatic fun isAutoPlay(host: EditorHost): Boolean = base.isAutoPlay()
    @JvmStatic fun isLoopEnabled(host: EditorHost): Boolean = base.isLoopEnabled()
    @JvmStatic fun formatDuration(host: EditorHost, durationMs: Long): String = base.formatDuration(durationMs)
    /**
     * Copied the same way as getSplitPaths; the element type widens to Int? for Java callers.
     */
    @JvmStatic fun getMediaTypeTitles(host: EditorHost): Array<Int?> = arrayOf(*base.getMediaTypeTitles())
    @JvmStatic fun getTabArrayRes(host: EditorHost): Int = base.getTabArrayRes()
    @JvmStatic fun isSortEnabled(host: EditorHost): Boolean = base.isSortEnabled()
    @JvmStatic fun isSingleSelect(host: EditorHost): Boolean = base.isSingleSelect()
    @JvmStatic fun onBitmapLoaded(host: EditorHost, bitmap: Bitmap) = base.onBitmapLoaded(bitmap)
    /**
     * A null ratio becomes RatioType.NONE before the default runs.
     */
    @JvmStatic fun getRatioErrorImage(host: EditorHost, ratioType: RatioType?, isDarkTheme: Boolean): Int =
        base.getRatioErrorImage(ratioType ?: RatioType.NONE, isDarkTheme)
    @JvmStatic fun canExport(host: EditorHost): Boolean = base.canExport()
    /** EditorHost has no isExportAllowed of its own; exporting is allowed where the host can export. */
    @JvmStatic fun isExportAllowed(host: EditorHost): Boolean = base.canExport()
    @JvmStatic fun isTrimEnabled(host: EditorHost): Boolean = base.isTrimEnabled()
    @JvmStatic fun isSpeedEnabled(host: EditorHost): Boolean = base.isSpeedEnabled()
    @JvmStatic fun isFilterEnabled(host: EditorHost): Boolean = base.isFilterEnabled()
    @JvmStatic fun isStickerEnabled(host: EditorHost): Boolean = base.isStickerEnabled()
    @JvmStatic fun createTextColorPager(
        host: EditorHost, activity: BaseActivity?, stickerEditor: TextStickerEditor?, stickerView: StickerView?
    ): BasePagerItem = base.createTextColorPager(activity!!, stickerEditor!!, stickerView!!)
}
