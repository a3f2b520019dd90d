/*
 * Hosts the subtitle editor in a single-fragment screen and passes it a MediaConfig, a font entity
 * string and a clip index through fragment arguments. While the screen lives, it watches the
 * EditorViewModel's seeking flow, and any true value marks the session so that finish reports
 * RESULT_OK to the caller. Back presses, window focus and the font launcher and callback are
 * forwarded to EditSubTitleFragment. The nested EditSubtitleContract opens this screen and turns
 * that result code into a Boolean.
 */
package com.prisario.videoeditor.activity.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.activity.SingleFragmentActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditSubTitleFragment
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import ratio.RatioOption

class EditSubTitleActivity : SingleFragmentActivity() {
    val viewModel: EditorViewModel by viewModels()
    /**
     * This is set to true by the first true value from seekingFlow and is never reset, so later
     * false values do not undo it.
     */
    var resultOk = false
    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        super.bindView(view, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
        // Collection runs in lifecycleScope, so it stops when the activity's lifecycle ends.
        lifecycleScope.launch {
            viewModel.seekingFlow.collect(object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    if (value) {
                        resultOk = true
                    }
                }
            })
        }
    }

    override fun finish() {
        // If no true value was seen, no result is set, and the caller gets the default cancelled
        // code, which EditSubtitleContract maps to false.
        if (resultOk) {
            setResult(RESULT_OK)
        }
        super.finish()
    }

    override fun onBackPressed() {
        (fragment as EditSubTitleFragment).handleBack()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            (fragment as EditSubTitleFragment).prepareTextPreview()
        }
    }

    override fun createFragment(): EditSubTitleFragment {
        val fragment = EditSubTitleFragment()
        val bundle = Bundle()
        var mConfig = intent.getParcelableExtra<MediaConfig?>("mediaConfig")
        // Without a passed config, one is built as on the sticker screen: music fade comes from
        // preferences (default false), the ratio from the per-project key, and the adapter size
        // from the current project when one exists.
        if (mConfig == null) {
            mConfig = MediaConfig.Builder().apply {
                withMusicFade(
                    SharedPreferencesUtil.getBoolean(
                        "tag_music_fade",
                        false
                    )
                )
                withRatioType(
                    RatioType.getRatioType(
                        SharedPreferencesUtil.getString(
                            "edit_ratio_select" + MediaDataRepository.getProjectID(),
                            RatioOption.DEFAULT.getKey()
                        )
                    )
                )
            }.build()
            val project = MediaDataRepository.getInstance().currentProject
            if (project != null) {
                mConfig.setAdapterSize(
                    project.getAdapterW(),
                    project.getAdapterH()
                )
            }
        }
        bundle.putParcelable("mediaConfig", mConfig)
        // A missing font entity extra becomes null and a missing clip index becomes 0, so the
        // fragment always receives both keys.
        bundle.putString("fontEntity", intent.getStringExtra("fontEntity"))
        bundle.putInt("edit_clip_index", intent.getIntExtra("edit_clip_index", 0))
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Exposes the fragment's launcher, and below it a way to set its FontEntity callback, so other
     * code can drive that result flow through the activity.
     */
    fun getFontLauncher(): ActivityResultLauncher<Unit> {
        return (fragment as EditSubTitleFragment).launcher
    }

    fun setFontCallback(fontCallback: ActivityResultCallback<FontEntity?>?) {
        (fragment as EditSubTitleFragment).setFontCallback(fontCallback)
    }

    /**
     * Unlike the sticker contract, the outcome comes only from the result code, not from intent
     * extras: RESULT_OK maps to true, and any other code maps to false.
     */
    class EditSubtitleContract : ActivityResultContract<MediaConfig, Boolean>() {
        override fun createIntent(context: Context, input: MediaConfig): Intent {
            val intent = Intent(context, EditSubTitleActivity::class.java)
            intent.putExtra("mediaConfig", input as Parcelable)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == RESULT_OK
        }
    }

    companion object
}
