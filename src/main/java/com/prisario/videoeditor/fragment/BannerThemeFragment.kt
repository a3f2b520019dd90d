/*
 * Shows the themes of one banner under a collapsing header image, filling the list from
 * ThemeDataHelper's banner flow. onInitView reads open_type and type from the arguments, pads the
 * views for the system bars, and fades the header as the app bar collapses. It then collects the
 * flow while the view lifecycle lasts. Each emission looks up the banner's theme names in the
 * theme config, may shuffle them in groups, loads the banner image and replaces the adapter items.
 * Tapping a theme opens ThemePreviewActivity with the listed theme names.
 */
package com.prisario.videoeditor.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.android.material.appbar.AppBarLayout
import com.prisario.videoeditor.activity.ThemePreviewActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.BannerThemeInfo
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import material.ThemeDataHelper
import photo.video.maker.music.slideshow.R
import app.global.ThemeManager
import webp.Webp2apng
import kotlin.math.abs

class BannerThemeFragment : WebpThemeFragment() {
    /**
     * Taken from the "type" argument. When it is blank, the banner flow is never collected and the
     * list stays unfilled.
     */
    var bannerType: String = ""
        private set
    private var openType = 0
    override fun onDataLoaded(data: Any?) {

    }

    fun onPauseState() {
    }

    fun onResumeState() {
    }

    /**
     * open_type 0 means pick mode, and a missing argument also gives 0.
     */
    override fun isPickThemeMode():Boolean{
        return openType==0
    }

    override fun getLayoutId(): Int = R.layout.layout_recyclerview_bannertheme

    fun getEmptyData(): Any? {
        return Unit
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)

        openType = arguments?.getInt("open_type") ?: 0

        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        val banner = view.findViewById<ImageView>(R.id.banner)
        val background = view.findViewById<View>(R.id.background)
        background.background = ColorDrawable(
            ResourcesCompat.getColor(
                mActivity.resources,
                R.color.vm_clear_bg,
                null
            )
        )
        // The root gets a bottom margin for the system bars and the toolbar a top margin. The
        // background spans the toolbar height plus the top inset, so it also sits behind the
        // status bar. The insets are returned unchanged so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomLp = v.layoutParams as ViewGroup.MarginLayoutParams
            bottomLp.bottomMargin = insets.bottom
            v.layoutParams = bottomLp
            val topLp = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            topLp.topMargin = insets.top
            toolbar.layoutParams = topLp
            val bgLp = background.layoutParams
            bgLp.height = toolbar.layoutParams.height + insets.top
            background.layoutParams = bgLp
            windowInsets
        }


        view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                // Fade the header background and title in as the app bar collapses
                val toAlpha = (abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat() * 255).toInt()
                background.background.alpha = toAlpha
                toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(Color.WHITE, toAlpha))
            }
        });

        bannerType = arguments?.getString("type", "") ?: ""
        if (!bannerType.isNullOrBlank()) {
            // collectLatest cancels work on an older emission when a newer one arrives.
            viewLifecycleOwner.lifecycleScope.launch {
                ThemeDataHelper.instance.bannerFlow().collectLatest {
                    // Skips the emission if the emitted banners have no entry for bannerType.
                    val bannerThemeInfo = it.banners[bannerType] ?: return@collectLatest
                    val themeUrl = bannerThemeInfo.bannerPath
                    val themeList =
                        bannerThemeInfo.themes.mapNotNull { ThemeDataHelper.instance.getThemeConfig().themes[it] }
                    // With RANDOM_GROUP, 7 themes and randomGroup 3 split into chunks of 3, 3 and
                    // 1. Each chunk is shuffled on its own, so a theme only moves within its
                    // chunk.
                    val list = if (bannerThemeInfo.random == BannerThemeInfo.RANDOM_GROUP) {
                        themeList.chunked(bannerThemeInfo.randomGroup).flatMap { it.shuffled() }
                    } else {
                        themeList
                    }
                    Glide.with(mActivity).load(themeUrl).placeholder(R.mipmap.default_theme_banner)
                        .priority(Priority.HIGH).centerCrop()
                        .into(banner)
                    adapter!!.setItems(list)
                }
            }
        }


        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            handleBack()
        }
    }

    override fun launchThemePreview(position: Int) {
        // Sends the names of all listed themes with the tapped position. With no names, nothing
        // opens.
        val themes = adapter?.items?.mapNotNull { it?.name } ?: emptyList()
        if (themes.isEmpty()) return
        // With the webp flag on, Fresco images are cleared and Webp2apng's instance is interrupted
        // before the preview starts.
        if (ThemeManager.instance.getFlags(MyApplication.instance).isEnabled) {
            clearFresco()
            Webp2apng.getInstanceSafely().interrupt()
        }
        ThemePreviewActivity.start(mActivity, themes, position)
    }
}
