/*
 * Shows one category of the theme list in a toolbar activity, with both the title and the fragment
 * chosen by the theme_type_index extra. The open_type extra decides what picking a theme does. A
 * value of 0 asks for media permission, makes the theme current and moves on to clip selection.
 * Any other value returns the theme to the caller and closes.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import app.material.ThemeCatalogHolder
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.TypeThemeFragment
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import app.permission.AllMediaPermission

/**
 * 模版列表界面，有多个分类
 */
class ThemeSpeciesActivity : SingleFragmentWithToolbarActivity() {
    companion object {

    }

    private var themeTypeIndex: Int = 0
    private var openType = 0

    override fun restoreProject(savedInstanceState: Bundle?) {

    }

    private val mediaPermission = AllMediaPermission.create(this)

    override fun handleIntent(intent: Intent?) {
        // Both extras fall back to 0 when the intent or the extra is missing, so a bare launch
        // shows category 0 in clip-selection mode.
        themeTypeIndex = intent?.getIntExtra("theme_type_index", 0) ?: 0
        openType = intent?.getIntExtra("open_type", 0) ?: 0
    }

    override fun createFragment(): Fragment {
        return TypeThemeFragment.newInstance(themeTypeIndex)
    }

    override fun getTitleRes(): Int {
        return ThemeCatalogHolder.getThemeNameRes(ThemeCatalogHolder.getCategoryName(themeTypeIndex))
    }


    fun onThemeSelected(theme: SlideshowEntity) {

        if (openType == 0) {
            mediaPermission.launch(this.lifecycleScope) {
                MediaDataRepository.getInstance().setCurrentSlideEntity(theme) { isSuccess ->
                    if (isSuccess) {
                        // The interstitial is shown only when export is enabled; either way the
                        // next screen is SelectClipActivity.
                        if (EditorConfigProvider.isExportEnabled()) {
                            AdManager.showInterstitialFeatures(this) {
                                startActivityClass(SelectClipActivity::class.java)
                            }
                        } else {
                            startActivityClass(SelectClipActivity::class.java)
                        }
                    }
                }
            }
        } else {
            val intent = Intent(this, EditorActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("select_theme", theme)
            // Hands the theme back under select_theme with RESULT_OK instead of navigating onward.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
