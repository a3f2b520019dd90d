/*
 * Hosts a single fragment chosen by the int extra under KEY_TYPE: the theme search list or the
 * banner theme list, each given "open_type" in its arguments. The same type decides whether the
 * window fits system windows and whether the window style is applied. returnSelectedTheme finishes
 * the flow in one of two ways. With openType 0, it makes the theme current and opens the clip
 * picker. Otherwise, it returns the theme under "select_theme". The two nested contracts build the
 * launch intent and read "select_theme" back, giving null when the result is not RESULT_OK.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import export.ExportGuardHolder
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.fragment.BannerThemeFragment
import com.prisario.videoeditor.fragment.ThemeSearchFragment
import com.prisario.videoeditor.fragment.WebpThemeFragment
import com.prisario.videoeditor.fragment.editorviewpager.EmptyFragment
import photo.video.maker.music.slideshow.R
import app.global.ThemeManager

class ParameterFragmentActivity : SingleFragmentActivity() {

    override fun restoreProject(bundle: Bundle?) {}

    /**
     * Read lazily because the intent is only available once the activity exists; a missing extra
     * gives 0, which is TYPE_THEME_SEARCH.
     */
    val type: Int by lazy {
        intent.getIntExtra(KEY_TYPE, 0)
    }

    /**
     * A missing extra gives 0, which selects the branch of returnSelectedTheme that sets the
     * current theme instead of returning it.
     */
    val openType: Int by lazy {
        intent.getIntExtra("open_type", 0)
    }

    companion object {
        val KEY_TYPE = "ParameterFragmentActivity.TYPE"

        val TYPE_THEME_SEARCH = 0
        val TYPE_BANNER = 1
    }

    /**
     * These two are opposite, so the banner list draws under the system bars with the window style
     * applied, and every other type fits inside them.
     */
    override fun shouldFitSystemWindows(): Boolean {
        return type != TYPE_BANNER
    }

    override fun shouldApplyWindowStyle(): Boolean {
        return type == TYPE_BANNER
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        when (type) {
            TYPE_THEME_SEARCH -> {
            }

            TYPE_BANNER -> {

            }
            else -> {
            }
        }
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
    }

    override fun onBackPressed() {
        // With the dark theme active, the ExportGuardHolder cache is cleared before leaving; no
        // result is set, so the contracts below parse null.
        if (ThemeManager.getInstance(MyApplication.getInstance()).isDark) {
            ExportGuardHolder.getInstance().clearCache()
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Copied to a local value so the null check covers the cast below.
        val fragment = this.fragment
        if (fragment != null) {
            (fragment as WebpThemeFragment).reloadFresco()
        }
    }

    /**
     * A fragment must be returned even for an unknown type, so the activity finishes and hands
     * back an EmptyFragment.
     */
    override fun createFragment(): BaseFragment {

        when (type) {
            TYPE_THEME_SEARCH -> {
                return ThemeSearchFragment().apply {
                    arguments = Bundle().apply {
                        putInt("open_type", openType)
                    }
                }
            }

            TYPE_BANNER -> {
                return BannerThemeFragment().apply {
                    arguments = Bundle().apply {
                        // Passes on the banner's type string; it is null when the launching intent
                        // lacks it.
                        putString("type", intent.getStringExtra("type"))
                        //打开类型
                        putInt("open_type", openType)
                    }
                }
            }

            else -> {
                finish()
                return EmptyFragment()
            }
        }
    }

    /**
     * Sends the chosen theme back under "select_theme"; with an openType of 0 it becomes the current theme and the clip
     * picker opens, as in the other theme lists.
     */
    fun returnSelectedTheme(theme: SlideshowEntity) {
        // finish runs in both branches. On the openType 0 path no result is set, so a waiting
        // caller gets the default RESULT_CANCELED.
        if (openType == 0) {
            MediaDataRepository.getInstance().setCurrentSlideEntity(theme) { isSuccess ->
                if (isSuccess) {
                    // The clip picker opens only when setting the current theme succeeds, and only
                    // from the interstitial's callback.
                    AdManager.showInterstitialFeatures(this) { startActivityClass(SelectClipActivity::class.java) }
                }
            }
        } else {
            if (ThemeManager.getInstance(MyApplication.getInstance()).isDark) {
                ExportGuardHolder.getInstance().clearCache()
            }
            val data = Intent().apply {
                putExtra("select_theme", theme)
            }
            setResult(RESULT_OK, data)

        }
        finish()
    }

    /**
     * The input pair is (banner type string, open type). It launches the banner list and gets back
     * the chosen theme, or null.
     */
    class BannerThemeContract :
        ActivityResultContract<Pair<String, Int>, SlideshowEntity?>() {
        override fun createIntent(context: Context, input: Pair<String, Int>): Intent {
            return Intent(context, ParameterFragmentActivity::class.java).apply {
                putExtra(ParameterFragmentActivity.KEY_TYPE, ParameterFragmentActivity.TYPE_BANNER)
                putExtra("type", input.first)
                putExtra("open_type", input.second)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): SlideshowEntity? {
            return if (resultCode == RESULT_OK) {
                intent?.getSerializableExtra("select_theme") as SlideshowEntity?
            } else {
                null
            }
        }

    }
    
    /**
     * The input is the open type. The type is written under "type", while the activity reads
     * KEY_TYPE; a missing KEY_TYPE defaults to 0, which is TYPE_THEME_SEARCH, so the search list
     * is created.
     */
    class ThemeSearchContract :
        ActivityResultContract<Int, SlideshowEntity?>() {
        override fun createIntent(context: Context, input: Int) =
            Intent(context, ParameterFragmentActivity::class.java).apply {
                putExtra("type", ParameterFragmentActivity.TYPE_THEME_SEARCH)
                putExtra("open_type", input)
            }

        override fun parseResult(resultCode: Int, intent: Intent?): SlideshowEntity? {
            return if (resultCode == RESULT_OK) {
                intent?.getSerializableExtra("select_theme") as SlideshowEntity?
            } else {
                null
            }
        }

    }
}
