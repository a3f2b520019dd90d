/*
 * Supplies the video editor with its configuration and entry points as a single EditorHost object:
 * resource ids for the theme and edit menus, feature flags, factories for fragments, panels and
 * popups, and launchers for other screens. Most members return a constant or forward to
 * EditorHostDefaults with this object as the host, so their result comes from that helper rather
 * than from state held here. The fields are read-only resource ids, so no mutable state is shared
 * and no call order has to be kept. The members with logic of their own route theme selection,
 * pick error images, build the bundled music catalog and fill the editor's tab bar.
 */
package com.prisario.videoeditor.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.photoeditor.manager.params.EditorParams
import com.prisario.videoeditor.theme.activity.AllThemeActivity
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.ParameterFragmentActivity
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.entity.OutPutAudioDao
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.MyStickerDialogFragment
import com.prisario.videoeditor.fragment.TextFragment
import com.prisario.videoeditor.fragment.material.InnerBorderCategoryFragment
import com.prisario.videoeditor.fragment.material.ParticleCategoryFragment
import com.prisario.videoeditor.fragment.material.StickerFragment
import com.prisario.videoeditor.fragment.material.TransitionSeriesCategoryFragment
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.view.sticker.HeighChangeLayout
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextEditPanel
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import com.prisario.photoeditor.base.BasePagerItem
import config.AppConfig
import java.util.ArrayList
import kotlin.Pair
import photo.video.maker.music.slideshow.R
import photolib.PhotoEditorLauncher

object EditorConfigProvider : EditorHost {
    /**
     * Always null, so getPlaceholderId always returns null and callers have to handle the null
     * case.
     */
    private val placeholderId: Int? = null
    /**
     * Only the ids of the array resources are stored here; the getters below hand these ids out
     * unchanged.
     */
    private val themeTitleRes = R.array.vmt_theme_title
    private val themeIconRes = R.array.vmt_theme_icon
    private val editTitleRes = R.array.vmt_edit_title
    private val editIconRes = R.array.vmt_edit_icon
    private val defaultErrorImageRes = R.mipmap.image_error_dark

    fun isVipOnly(): Boolean = true

    /**
     * Returns whatever EditorHostDefaults.getTabArrayRes yields for this host; nothing is computed
     * or cached in this object.
     */
    fun getDefaultTabIndex(): Int = EditorHostDefaults.getTabArrayRes(this)

    fun getPlaceholderId(): Int? = placeholderId

    fun isFreeTrial(): Boolean = EditorHostDefaults.isSortEnabled(this)

    fun isPremiumOnly(): Boolean = false

    fun createStickerDialog(): MyStickerDialogFragment = MyStickerDialogFragment()

    fun getEditIconRes(): Int = editIconRes

    fun getEditTitleRes(): Int = editTitleRes

    /**
     * ratioType may be null and is passed through unchanged, with the selection flag, to
     * EditorHostDefaults.getRatioErrorImage, which picks the drawable.
     */
    @DrawableRes
    fun getRatioIconRes(
        ratioType: RatioType?,
        isSelected: Boolean
    ): Int = EditorHostDefaults.getRatioErrorImage(this, ratioType, isSelected)

    /**
     * Reads the flow's current value once, without collecting it; the cast throws if that value is
     * null or not a Number, and toInt truncates a Long or floating value.
     */
    fun getStoredIntValue(): Int =
        (SharedPreferencesUtil.getIntFlowOne().value as Number).toInt()

    fun shouldShowWatermark(): Boolean = EditorHostDefaults.isTrimEnabled(this)

    override fun isExportEnabled(): Boolean = EditorHostDefaults.isSpeedEnabled(this)

    fun hasExtraTools(): Boolean = EditorHostDefaults.isFilterEnabled(this)

    override fun isFilterEnabled(): Boolean = EditorHostDefaults.isStickerEnabled(this)

    fun getThemeIconRes(): Int = themeIconRes

    fun getThemeTitleRes(): Int = themeTitleRes

    /**
     * All three arguments may be null and are forwarded as they are to
     * EditorHostDefaults.createTextColorPager, which builds the returned pager item.
     */
    fun createStickerPager(
        activity: BaseActivity?,
        stickerEditor: TextStickerEditor?,
        stickerView: StickerView?
    ): BasePagerItem = EditorHostDefaults.createTextColorPager(this, activity, stickerEditor, stickerView)

    override fun getRatioIcons(): IntArray = EditorHostDefaults.getRatioIcons(this)

    fun getDefaultLabel(): String = EditorHostDefaults.getTimeFormat(this)

    /**
     * Returns a new fragment on each call; createFragmentForPosition also uses it for position 0.
     */
    fun createTransitionFragment(): Fragment = TransitionSeriesCategoryFragment()

    fun isTransitionEnabled(): Boolean = EditorHostDefaults.isLegacyAndroid(this)

    fun openPhotoEditor(
        activity: AppCompatActivity,
        path: String,
        requestCode: Int
    ) {
        // A new EditorParams and new ad and go-home delegates are built on every call; requestCode
        // is passed to the launcher unchanged.
        PhotoEditorLauncher.openEditor(
            activity,
            requestCode,
            EditorParams().setPhotoPath(path)
                .setShowAdsDelegate(PhotoLibShowAdsDelegate())
                .setGoHomeDelegate(PhotoLibGoHomeDelegate())
        )
    }

    fun openTransitionSelector(activity: BaseActivity) {
        // The repository's current transition series is reset to DEFAULT before the clip picker
        // starts, so that screen does not inherit a series chosen earlier.
        MediaDataRepository.getInstance().setCurrentTransitionSeries(TransitionSeries.DEFAULT)
        activity.startActivityClass(SelectClipActivity::class.java)
    }

    override fun isCropEnabled(): Boolean = EditorHostDefaults.isPremium(this)

    @DrawableRes
    fun getEmptyIconRes(): Int = EditorHostDefaults.getTransitionStoreIcon(this)

    fun getDefaultPageIndex(): Int = EditorHostDefaults.getTransitionMoreBackground(this)

    /**
     * Dark takes precedence over grid: isDark=false with isGrid=true gives
     * image_error_light_square, while isDark=true with isGrid=false gives image_error_dark.
     */
    override fun getErrorImage(
        isDark: Boolean,
        isGrid: Boolean,
        isShort: Boolean
    ): Int = when {
        isDark -> if (isGrid) R.mipmap.image_error_dark_square else R.mipmap.image_error_dark
        isGrid -> R.mipmap.image_error_light_square
        else -> R.mipmap.image_error_light
    }

    fun isVisibleInToolbar(): Boolean = true

    /** The editor keeps the navigation bar (as BaseActivity.shouldHideNavigation). */
    fun isNavigationHidden(): Boolean = false

    /**
     * Precondition: slideshow must not be null, since the !! below throws before any branch runs.
     * The purchase check comes first, so a VIP theme opens RemoveAdsActivity whenever billing is
     * enabled, whatever the host activity; with billing disabled a VIP theme is handled like a
     * free one. Otherwise a ParameterFragmentActivity gets the theme back through
     * returnSelectedTheme, and any other activity passes it to EditorHostDefaults.onThemeSelected.
     */
    fun openSlideshow(
        activity: BaseActivity,
        slideshow: SlideshowEntity?
    ) {
        // VIP themes lead to the purchase screen instead of opening
        if (slideshow!!.isVip && BillingHelper.billingEnabled) {
            RemoveAdsActivity.launchActivity(activity)
        } else if (activity is ParameterFragmentActivity) {
            activity.returnSelectedTheme(slideshow)
        } else {
            EditorHostDefaults.onThemeSelected(this, activity, slideshow)
        }
    }

    fun isHighQualityAllowed(): Boolean = EditorHostDefaults.supportsTransitions(this)

    fun isLocked(): Boolean = EditorHostDefaults.shouldShowEditorTip(this)

    fun isAutoPlayEnabled(): Boolean = EditorHostDefaults.isAdEnabled(this)

    /**
     * Typed Unit? because it returns exactly what EditorHostDefaults.clearMediaData returns; every
     * call runs that helper again.
     */
    fun getPreviewProvider(): Unit? = EditorHostDefaults.clearMediaData(this)

    override fun isTrimEnabled(): Boolean = EditorHostDefaults.showHelpTip(this)

    /**
     * Builds a new list of five bundled tracks on every call, so callers may modify it freely;
     * each entry gets typeName general, a duration, a localPath under PathUtil.rootPath, a
     * relative path, a display name, a size and credit text.
     */
    fun getMusicEntities(): List<MusicEntity> {
        val songs = ArrayList<MusicEntity>()
        val funDay = MusicEntity().apply {
            this.typeName = "general"
            this.duration = 160_000
            // PathUtil.rootPath is read each time the list is built, not cached in this object.
            this.localPath = PathUtil.rootPath + "/music/happy/Fun_Day"
            this.path = "/music/happy/Fun_Day"
            this.name = "Fun Day"
            this.size = 375_810L
            this.copyRight = "copyright=\"http://soundcloud.com/nicolai-heidlas/\\n\\n" +
                "Provided by \uFF1ANicolai Heidlas\""
        }
        songs.add(funDay)

        val sunnyAfternoon = MusicEntity().apply {
            this.typeName = "general"
            this.duration = 32_000
            this.localPath = PathUtil.rootPath + "/music/happy/Sunny_Afternoon"
            this.path = "/music/happy/Sunny_Afternoon.mp3"
            this.name = "Sunny Afternoon"
            this.size = 512_834L
            this.copyRight = "copyright=\"http://soundcloud.com/nicolai-heidlas/\n\n" +
                "Provided by \uFF1ANicolai Heidlas\""
        }
        songs.add(sunnyAfternoon)

        val summertime = MusicEntity().apply {
            this.typeName = "general"
            this.duration = 25_000
            this.localPath = PathUtil.rootPath + "/music/travel/Summertime"
            this.path = "/music/travel/Summertime.mp3"
            this.name = "Summertime"
            this.size = 400_502L
            this.copyRight = "copyright=\"http://soundcloud.com/nicolai-heidlas/\\n\\n" +
                "Provided by \uFF1ANicolai Heidlas\""
        }
        songs.add(summertime)

        val bounce = MusicEntity().apply {
            this.typeName = "general"
            this.duration = 25_000
            this.localPath = PathUtil.rootPath + "/music/beats/Bounce"
            this.path = "/music/beats/bounce.mp3"
            this.name = "Bounce"
            this.size = 732_726L
            this.copyRight = "copyright=\"https://pixabay.com/zh/music/-bounce-114024/\\n\\n" +
                "Provided by \uFF1AComa-Media"
        }
        songs.add(bounce)

        val indiePop = MusicEntity().apply {
            this.typeName = "general"
            this.duration = 25_000
            this.localPath = PathUtil.rootPath + "/music/dynamic/Indie Pop"
            this.path = "/music/dynamic/Indie Pop.mp3"
            this.name = "Indie Pop"
            this.size = 200_663L
            this.copyRight = "copyright=\"http://www.etaaudio.com\""
        }
        songs.add(indiePop)

        return songs
    }

    fun isMultiSelectEnabled(): Boolean = EditorHostDefaults.isPurchaseRequired(this)

    fun getToolNames(): Array<String?> = EditorHostDefaults.getSplitPaths(this)

    /**
     * The first list repeats, in the same order, the localPath of each entry from
     * getMusicEntities; the second holds the matching file names under a music folder. Index i in
     * both lists and in getMusicEntities refers to the same track, for example index 3 is Bounce
     * with music/bounce.mp3, so adding a track means updating all three places in step.
     */
    fun getMusicPaths(): Pair<List<String>, List<String>> {
        val localPaths = ArrayList<String>()
        localPaths.add(PathUtil.rootPath + "/music/happy/Fun_Day")
        localPaths.add(PathUtil.rootPath + "/music/happy/Sunny_Afternoon")
        localPaths.add(PathUtil.rootPath + "/music/travel/Summertime")
        localPaths.add(PathUtil.rootPath + "/music/beats/Bounce")
        localPaths.add(PathUtil.rootPath + "/music/dynamic/Indie Pop")

        val remotePaths = ArrayList<String>()
        remotePaths.add("music/Fun_Day.mp3")
        remotePaths.add("music/Sunny_Afternoon.mp3")
        remotePaths.add("music/Summertime.mp3")
        remotePaths.add("music/bounce.mp3")
        remotePaths.add("music/Indie Pop.mp3")

        // The infix to builds the Pair: first holds the local paths, second the relative names.
        return localPaths to remotePaths
    }

    fun releaseResources() {
        EditorHostDefaults.onPause(this)
    }

    fun loadPlaceholder(
        context: Context,
        imageView: ImageView
    ) {
        // Glide refuses to start or clear a request for a destroyed activity, so the method
        // returns early and leaves the view untouched in that case.
        if (AndroidUtil2.isActivityDestroyed(context)) return
        // Clearing first cancels any pending load for this view, which could otherwise finish
        // later and replace the placeholder set below.
        Glide.with(context).clear(imageView)
        imageView.setBackgroundColor(
            ResourcesCompat.getColor(context.resources, R.color.text_color_alpha1a, null)
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setImageResource(R.drawable.vector_pvm_drawable_frame_none)
    }

    /**
     * With default=true the current theme's ratioType is used, falling back to
     * AppConfig.THEME_DEFAULT_RATIO when it is null; with default=false the result is always
     * RatioType.NONE. AppConfig.themeType is read twice, so the !! relies on its ratioType not
     * changing between the check and the read.
     */
    fun getRatioType(default: Boolean): RatioType = if (default) {
        if (AppConfig.themeType.ratioType != null) {
            AppConfig.themeType.ratioType!!
        } else {
            AppConfig.THEME_DEFAULT_RATIO
        }
    } else {
        RatioType.NONE
    }

    /**
     * Positions 0 to 3 map to the transition, inner border, particle and sticker fragments; every
     * other value, negatives included, falls through to TextFragment. Each call creates a new
     * instance, so callers never get the same fragment back.
     */
    fun createFragmentForPosition(position: Int): Fragment = when (position) {
        0 -> createTransitionFragment()
        1 -> InnerBorderCategoryFragment()
        2 -> ParticleCategoryFragment()
        3 -> StickerFragment()
        else -> TextFragment()
    }

    fun getMenuResId(): Int = EditorHostDefaults.getDeleteItemLayout(this)

    fun getPreviewHeight(): Int = EditorHostDefaults.getSpanCount(this)

    fun initializeEditor(activity: BaseActivity?) {
        EditorHostDefaults.openEditor(this, activity)
    }

    fun createPreviewView(activity: BaseActivity?): MediaPreviewView =
        EditorHostDefaults.getMediaPreview(this, activity)

    fun isHeaderVisible(): Boolean = EditorHostDefaults.isDraftEnabled(this)

    fun createMediaConfig(activity: BaseActivity?): MediaConfig =
        EditorHostDefaults.getMediaConfig(this, activity)

    override fun formatDuration(timeMs: Long): String =
        EditorHostDefaults.formatDuration(this, timeMs)

    fun setWatermarkBitmap(bitmap: Bitmap) {
        EditorHostDefaults.onBitmapLoaded(this, bitmap)
    }

    fun openEditorForResult(activity: AppCompatActivity) {
        // Request code 16 is what the caller's onActivityResult receives for this editor's result,
        // so the handler for that callback has to check the same number.
        activity.startActivityForResult(Intent(activity, EditorActivity::class.java), 16)
    }

    fun isSmoothScrollEnabled(): Boolean = EditorHostDefaults.canExport(this)

    fun isBannerShown(): Boolean = EditorHostDefaults.isExportEnabled(this)

    fun isSaveEnabled(): Boolean = EditorHostDefaults.isSingleSelect(this)

    fun inflateBinding(inflater: LayoutInflater): ViewBinding =
        EditorHostDefaults.inflateExportSuccess(this, inflater)

    fun getSupportedRatios(): Array<Int?> = EditorHostDefaults.getMediaTypeTitles(this)

    fun getNextActivityClass(): Class<out BaseActivity> =
        EditorHostDefaults.getDraftActivityClass(this)

    fun isExportAllowed(): Boolean = EditorHostDefaults.isExportAllowed(this)

    fun getMaxDuration(): Int = EditorHostDefaults.getDefaultTab(this)

    fun getTransitionType(): TransitionSeries =
        EditorHostDefaults.getDefaultTransition(this)

    /**
     * An array with exactly one entry, the OutPutAudioDao class.
     */
    fun getDaoClasses(): Array<Class<*>> = arrayOf(
        OutPutAudioDao::class.java
    )

    override fun onEditorCreated(eActivity: EditorActivity) {
        EditorHostDefaults.onEditorCreated(this, eActivity)
    }

    /**
     * Appends nine tabs in fixed order: add, duration, filter, adjust, trim, crop, replace, copy
     * and reorder. Each tab carries a view id resource so a listener can tell tabs apart by id
     * rather than by position; addTab appends, so calling this twice on the same TabLayout
     * duplicates every tab.
     */
    fun setupTabs(tabLayout: TabLayout) {
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.add
                setIcon(R.drawable.vector_pvm_drawable_add)
                setText(R.string.add)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.duration
                setIcon(R.drawable.vector_pvm_drawable_duration)
                setText(R.string.duration)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.filter
                setIcon(R.drawable.vector_pvm_drawable_filter)
                setText(R.string.filter)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.adjust
                setIcon(R.drawable.vector_p_function_adjust)
                setText(R.string.p_adjust)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.trim
                setIcon(R.drawable.vector_trim)
                setText(R.string.array_trim)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.crop
                setIcon(R.drawable.vector_vmt_drawable_crop)
                setText(R.string.array_crop)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.replace
                setIcon(R.drawable.vector_p_function_replace)
                setText(R.string.p_replace)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.copy
                setIcon(R.drawable.vector_pvm_drawable_copy)
                setText(R.string.copy)
            }
        )
        tabLayout.addTab(
            tabLayout.newTab().apply {
                id = R.id.reorder
                setIcon(R.drawable.vector_pvm_drawable_reorder)
                setText(R.string.activity_editor_reorder)
            }
        )
    }

    /**
     * Returns a new TextEditPanel built from the same four arguments; hint is passed unchanged.
     */
    fun createStickerLayer(
        activity: BaseActivity,
        rootLayout: StickerView,
        heightLayout: HeighChangeLayout,
        hint: String
    ): TextStickerEditor = TextEditPanel(activity, rootLayout, heightLayout, hint)

    fun createExportPopup(
        activity: AppCompatActivity?,
        onCancel: Runnable?,
        onExport: View.OnClickListener?
    ): BaseExportPop = EditorHostDefaults.createExportPop(this, activity, onCancel, onExport)

    fun getAllThemeActivityClass(): Class<AllThemeActivity> = AllThemeActivity::class.java

    fun isWatermarkEnabled(): Boolean = EditorHostDefaults.isAutoPlay(this)

    fun isCloudEnabled(): Boolean = EditorHostDefaults.isLoopEnabled(this)

    /**
     * The same billing flag that sends VIP themes to the purchase screen in openSlideshow.
     */
    fun isVipUser(): Boolean = BillingHelper.billingEnabled

    fun isOfflineMode(): Boolean = EditorHostDefaults.isShareEnabled(this)
}
