/*
 * Hosts EditMusicFragment in a single-fragment screen and returns the chosen music to the caller.
 * Two coroutines tied to the activity lifecycle collect view model flows through
 * MusicTypeCollector and CutMusicCollector. Those collectors write straight into the cutMusic,
 * removeOriginMusic and musicRemoved fields. On back press these fields become the activity
 * result. MusicActivityContract then turns that result into a Triple of the item, the OK flag and
 * the origin-music value.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.activity.SingleFragmentActivity
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditMusicFragment
import com.prisario.videoeditor.fragment.BackPressHandler
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class SingleMusicActivity : SingleFragmentActivity() {

    val viewModel: EditorViewModel by viewModels()
    var cutMusic: CutMusicItem? = null

    /**
     * Holds 1 or 0. It starts from the repository's silence check and is then replaced by each
     * progressFlow value.
     */
    var removeOriginMusic: Int = 1
    var musicRemoved = false;

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        super.bindView(view, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
        lifecycleScope.launch {
            // This runs before collection starts, so the first progressFlow emission overrides
            // this seed rather than the reverse.
            removeOriginMusic =
                if (MediaDataRepository.getInstance().checkNotSilenceVoice()) 1 else 0
            viewModel.progressFlow.collect(MusicTypeCollector(this@SingleMusicActivity))
        }
        lifecycleScope.launch {
            viewModel.cutMusicFlow.collect(CutMusicCollector(this@SingleMusicActivity))
        }
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun createFragment(): Fragment {
        return EditMusicFragment()
    }

    override fun onBackPressed() {
        val fragment = fragment
        // If the fragment reports that it consumed the back press, no result is set and the
        // activity stays open.
        if (fragment is BackPressHandler) {
            if (fragment.onBackPressed()) {
                return
            }
        }
        setResult(
            if (musicRemoved) RESULT_OK else Activity.RESULT_CANCELED, Intent().apply {
                cutMusic?.apply { putExtra("cut_music", this) }
                putExtra("remove_origin_music", removeOriginMusic)
            }
        )
        finish()
    }

    class MusicActivityContract : ActivityResultContract<Unit, Triple<CutMusicItem?, Boolean, Int>>(){
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, SingleMusicActivity::class.java)
        }

        override fun parseResult(
            resultCode: Int,
            intent: Intent?
        ): Triple<CutMusicItem?, Boolean, Int> {
            val cutMusic = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra("cut_music", CutMusicItem::class.java) as? CutMusicItem
            } else {
                intent?.getSerializableExtra("cut_music") as CutMusicItem?
            }
            // A null intent gives a null item and 0 for the origin-music value. The Boolean
            // reflects only whether the result code was RESULT_OK.
            return Triple(cutMusic, resultCode == Activity.RESULT_OK, intent?.getIntExtra("remove_origin_music", 0) ?: 0)
        }
    }
}
