package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.WebpThemeFragment
import com.prisario.videoeditor.model.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

/**
 * The theme picker of a new slideshow (home screen's "Slideshow"): the themes (WebpThemeFragment, of the fragment
 * type [F]); a chosen theme becomes the project's theme and the clip picker opens. pickMode 0 picks a theme,
 * anything else browses.
 */
class PickThemeActivity<F : Fragment> : SingleFragmentWithToolbarActivity() {

    var pickMode = 0
        private set

    override fun handleIntent(intent: Intent?) {
        pickMode = intent?.getIntExtra(PICK_MODE, 0) ?: 0
    }

    override fun getTitleRes(): Int = R.string.theme

    /** The picker starts a project: there is none to restore (no "data invalid" return to the home). */
    override fun restoreProject(savedInstanceState: Bundle?) {}

    override fun createFragment(): Fragment = WebpThemeFragment()

    /** The chosen theme starts a new project with it, then the clips are picked. */
    fun onThemeSelected(entity: SlideshowEntity?) {
        entity ?: return
        lifecycleScope.launch {
            if (MediaDataRepository.getCurrentProject() != null) {
                withContext(Dispatchers.IO) { MediaDataRepository.onDestroyCurrentThread() }
            }
            MediaDataRepository.getInstance().setCurrentSlideEntity(entity) { isSuccess ->
                if (isSuccess) {
                    AdManager.showInterstitialFeatures(this@PickThemeActivity) {
                        startActivityClass(SelectClipActivity::class.java)
                    }
                }
            }
        }
    }

    companion object {
        const val PICK_MODE = "pick_mode"

        @JvmStatic
        fun openAllTheme(context: Context) {
            context.startActivity(Intent(context, PickThemeActivity::class.java).putExtra(PICK_MODE, 0))
        }
    }
}
