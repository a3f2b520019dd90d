/*
 * Hosts the favorite-theme fragment under a toolbar and returns the theme the user picks to the
 * caller. FavoriteActivityContract starts the screen with an integer open type, which handleIntent
 * stores and getOpenType exposes. finishWithResult sends the chosen SlideshowEntity back with
 * RESULT_OK, and parseResult turns it into the contract's output or null. Both ways out, back and
 * picking a theme, notify the export guard when the theme manager enables the exit action.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import app.global.ThemeManager
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.ThemeFavoriteFragment
import com.prisario.videoeditor.fragment.WebpThemeFragment
import photo.video.maker.music.slideshow.R
import app.permission.AllMediaPermission
import export.ExportGuardHolder

class FavoriteThemeActivity : SingleFragmentWithToolbarActivity() {
    private val mediaPermission = AllMediaPermission.of(this)
    /**
     * Stays -1 when the intent is null or has no open_type extra.
     */
    private var openType = -1


    override fun restoreProject(savedInstanceState: Bundle?) {
    }

    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        // Reading the extra here means later intents delivered to this screen also update the open
        // type.
        openType = intent?.getIntExtra("open_type", -1) ?: -1
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
        binding.toolbar.setNavigationIcon(R.drawable.vector_back_theme)
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.vm_text_color))
    }

    override fun onBackPressed() {
        if (ThemeManager.getInstance(MyApplication.getInstance()).isExitActionEnabled()) {
            ExportGuardHolder.getInstance().onExit()
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        val fragment = fragment as WebpThemeFragment?
        fragment?.reloadFresco()
    }

    override fun getTitleRes(): Int {
        return R.string.favorite
    }

    override fun createFragment(): ThemeFavoriteFragment {
        return ThemeFavoriteFragment.createInstance()
    }

    fun getOpenType(): Int {
        return openType
    }

    /**
     * select_theme is the key parseResult reads. The result must be set before finish so the
     * caller receives it.
     */
    fun finishWithResult(themeBean: SlideshowEntity) {
        if (ThemeManager.getInstance(MyApplication.getInstance()).isExitActionEnabled()) {
            ExportGuardHolder.getInstance().onExit()
        }
        val intent = Intent()
        intent.putExtra("select_theme", themeBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Takes the open type as input and sends it as open_type. Its output is the picked theme, or
     * null when the screen ends without RESULT_OK, for example when the user goes back.
     */
    class FavoriteActivityContract : ActivityResultContract<Int, SlideshowEntity?>() {
        fun createIntentForType(context: Context, openType: Int): Intent {
            val intent = Intent(context, FavoriteThemeActivity::class.java)
            intent.putExtra("open_type", openType)
            return intent
        }

        override fun createIntent(context: Context, input: Int): Intent {
            return createIntentForType(context, input)
        }

        /**
         * Only RESULT_OK yields a theme; any other result code gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SlideshowEntity? {
            if (resultCode == Activity.RESULT_OK) {
                return intent?.getSerializableExtra("select_theme") as SlideshowEntity
            }
            return null
        }

    }
}
