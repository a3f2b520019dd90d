/*
 * Declares the hooks an editor front end supplies to the shared editing screens: feature switches,
 * resource ids, layouts, activity classes and a few callbacks. Every member has a default except
 * getErrorImage, so an implementation overrides only what differs. Several defaults type-check or
 * cast the calling activity. Some defaults read other members, as getTabArrayRes reads
 * isAdEnabled, so overriding one member can change what another returns.
 */
package com.prisario.videoeditor.model

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.activity.DraftAndWorkActivity
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.FavoriteThemeActivity
import com.prisario.videoeditor.activity.PickThemeActivity
import com.prisario.videoeditor.activity.ThemeSpeciesActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.ActivityExportSuccessBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.popupwindow.ExportPop
import com.prisario.videoeditor.theme.activity.AllThemeActivity
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import com.prisario.photoeditor.base.BasePagerItem
import com.prisario.videoeditor.view.sticker.pager.TextColorPagerItem
import config.AppConfig
import photo.video.maker.music.slideshow.R

interface EditorHost {

    /**
     * This is the only abstract member. It returns the drawable shown when media fails to load,
     * picked from the theme darkness, whether the ratio is square and, optionally, a circular
     * style.
     */
    @DrawableRes
    fun getErrorImage(isDarkTheme: Boolean, isSquareRatio: Boolean, isCircleStyle: Boolean = false): Int

    /** ⽐例图标    */
    fun getRatioIcons(): IntArray = intArrayOf(
        R.drawable.vm_vector_ratio_none,
        R.drawable.vm_vector_ratio_1_1,
        R.drawable.vm_vector_ratio_16_9,
        R.drawable.vm_vector_ratio_9_16,
        R.drawable.vm_vector_ratio_3_4,
        R.drawable.vm_vector_ratio_4_3,
    )

    /** 时间⻓度格式化 */
    fun getTimeFormat(): String = "mm:ss.S"

    /** android9以下 */
    fun isLegacyAndroid() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    fun isPremium() = false

    @DrawableRes
    fun getTransitionStoreIcon() = R.drawable.vector_drawable_transition_store

    fun getTransitionMoreBackground() = R.mipmap.pvm_transition_more_bg

    fun supportsTransitions() = true

    fun isAdEnabled() = false

    fun showHelpTip() = false

    fun isPurchaseRequired() = false

    fun getSpanCount() = 5

    fun isCropEnabled() = false

    /**
     * AppConfig is read on every call, so a change to its default transition shows up here without
     * overriding this member.
     */
    fun getDefaultTransition(): TransitionSeries = AppConfig.defaultTransition

    fun onEditorCreated(eActivity: EditorActivity) {}

    /** 选择主题之后 */
    fun onThemeSelected(activity: BaseActivity, entity: SlideshowEntity?) {
        // The chosen entity goes to whichever theme screen is calling, checked in this order, and
        // callers of any other type are ignored. ThemeSpeciesActivity and FavoriteThemeActivity
        // need a non-null entity, because the !! throws on null, while the other two screens
        // accept null.
        if (activity is PickThemeActivity<*>) {
            activity.onThemeSelected(entity)
        } else if (activity is ThemeSpeciesActivity) {
            activity.onThemeSelected(entity!!)
        } else if (activity is FavoriteThemeActivity) {
            activity.finishWithResult(entity!!)
        } else if (activity is AllThemeActivity) {
            activity.onEntitySelected(entity)
        }
    }

    fun shouldShowEditorTip() = false

    /**
     * The safe call makes this a no-op when the repository has no data operation object.
     */
    fun clearMediaData() = MediaDataRepository.getInstance().getDataOperate()?.clear()

    fun getSplitPaths(): Array<String> {
        return PathUtil.getPlitPaths()
    }

    fun onPause() {}

    fun getDeleteItemLayout() = R.layout.item_all_theme_delete

    fun openEditor(activity: BaseActivity) {
        activity.startActivity(Intent(activity, EditorActivity::class.java))
    }

    fun isDraftEnabled() = false

    fun inflateExportSuccessBinding(inflater: LayoutInflater): ViewBinding = ActivityExportSuccessBinding.inflate(inflater)

    fun getDraftActivityClass(): Class<out BaseActivity> = DraftAndWorkActivity::class.java

    fun getDefaultTab() = 2

    /**
     * mUpdateItem and listener are passed straight to ExportPop and may be null.
     */
    fun createExportPop(mActivity: AppCompatActivity, mUpdateItem: Runnable?, listener: View.OnClickListener?): BaseExportPop = ExportPop(mActivity, mUpdateItem, listener)

    fun getMediaPreview(activity: BaseActivity): MediaPreviewView =
        (activity as EditorActivity).binding.mediaPreview

    /**
     * Preview playback is stopped before the config is handed out, so the caller reads it while
     * the preview is idle. The activity must be an EditorActivity, because the cast below throws
     * ClassCastException for any other screen; getMediaPreview has the same requirement.
     */
    fun getMediaConfig(activity: BaseActivity): MediaConfig {
        if (activity is EditorActivity) {
            activity.stopPreviewPlayback()
        }
        return (activity as EditorActivity).binding.mediaPreview.mediaConfig
    }

    fun isExportEnabled() = true

    fun isShareEnabled() = true

    fun isAutoPlay() = false

    fun isLoopEnabled() = true

    fun formatDuration(durationMs: Long): String = TimeUtils.getMM_SS_sString(durationMs)

    /** 媒体列表过滤类型的标题 */
    fun getMediaTypeTitles(): Array<Int> = arrayOf(R.string.all, R.string.photo, R.string.video)

    /** The store's tab titles, in the order of its pages (six with the theme page, else five). */
    fun getTabArrayRes() = if (isAdEnabled()) R.array.material_tabs else R.array.material_store_tabs

    fun isSortEnabled() = true

    fun isSingleSelect() = false

    fun onBitmapLoaded(bitmap: Bitmap) {}

    @DrawableRes
    fun getRatioErrorImage(ratioType: RatioType, isDarkTheme: Boolean): Int {
        // A light theme has no ratio-specific image and yields 0, the id Android treats as no
        // resource.
        if (!isDarkTheme) {
            return 0
        }
        // 非主题比例时取最接近的主题比例
        var ratio: RatioType? = ratioType
        if (!ratioType.isThemeRatio) {
            ratio = ratioType.getCloselyThemeRatio()
        }
        // Five theme ratios map to dark error images, and _3_4 uses the plain image_error_dark.
        // Any other value gives 0. For example, a dark request for _16_9, when it is a theme
        // ratio, returns image_error_dark_169 unchanged.
        return when (ratio) {
            RatioType._16_9 -> R.mipmap.image_error_dark_169
            RatioType._4_3 -> R.mipmap.image_error_dark_43
            RatioType._9_16 -> R.mipmap.image_error_dark_916
            RatioType._1_1 -> R.mipmap.image_error_dark_square
            RatioType._3_4 -> R.mipmap.image_error_dark
            else -> 0
        }
    }

    fun canExport() = true

    fun isTrimEnabled() = true

    fun isSpeedEnabled() = true

    fun isFilterEnabled() = false

    fun isStickerEnabled() = false

    /**
     * Builds the text colour page for the sticker editor; an implementation can return a different
     * BasePagerItem here.
     */
    fun createTextColorPager(mActivity: BaseActivity, textStickerView: TextStickerEditor, stickerView: StickerView): BasePagerItem {
        return TextColorPagerItem(mActivity, textStickerView, stickerView)
    }

}
