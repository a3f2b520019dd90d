/*
 * Shows one title and one action button in the editor's pager, set up by a type code: 1 selects
 * subtitles and 2 selects stickers. The type comes from the constructor or, after recreation, from
 * the saved bundle. onBindView registers the subtitle result launcher, restores the type, then
 * sets the title and click handler.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import export.ExportGuardHolder
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.edit.EditSubTitleActivity
import com.prisario.videoeditor.databinding.LayoutSingleButtonFragmentBinding
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

/**
 * -1 means unset; recreation through the no-argument constructor leaves it -1 so the saved value
 * can fill it.
 */
class SingleButtonFragment(private var mType: Int = -1) :
    EditorBaseFragment<LayoutSingleButtonFragmentBinding>() {
    val editorViewModel by activityViewModels<EditorViewModel>()

    lateinit var subtitleLauncher: ActivityResultLauncher<MediaConfig>

    override fun onBindView(rootView: View, mInflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onBindView(rootView, mInflater, savedInstanceState)
        // The callback always marks the EditorActivity host restored, but only a true result is
        // passed on.
        subtitleLauncher =
            registerForActivityResult(EditSubTitleActivity.EditSubtitleContract()) { res ->
                (baseActivity as? EditorActivity)?.markRestored(true)
                // Once the fragment is resumed, publish the result to the editor's flow
                if (res) {
                    lifecycleScope.launch {
                        // withResumed takes a non-suspending block, so the suspending emit needs
                        // its own launch inside it.
                        lifecycle.withResumed {
                            lifecycleScope.launch {
                                editorViewModel.seekingFlow.emit(res)
                            }
                        }
                    }
                }
            }
        ExportGuardHolder.check()

        savedInstanceState?.getInt("type", -1)?.let {
            // A type from the constructor wins. The saved type is used only when the constructor
            // left -1, so a saved 2 with mType -1 becomes 2.
            if (it != -1 && mType == -1) {
                mType = it
            }
        }
        ExportGuardHolder.check()

        binding.titleText.setText(
            when (mType) {
                1 -> R.string.subTitle
                2 -> R.string.sticker
                else -> 0
            }
        )
        binding.actionButton.setOnClickListener {
            // Clicking with any type other than 1 or 2 throws.
            when (mType) {
                1 -> subtitleLauncher.launch(editorActivity.mediaPreview.mediaConfig!!)
                2 -> editorActivity.launchSelectSticker()
                else -> throw IllegalArgumentException("type unsupported! type=${mType}")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ExportGuardHolder.check()
        // Stored under "type" so onBindView can read it back after recreation.
        outState.putInt("type", mType)
        ExportGuardHolder.check()
    }

    override fun inflateBinding(inflate: LayoutInflater): LayoutSingleButtonFragmentBinding {
        return LayoutSingleButtonFragmentBinding.inflate(inflate)
    }

    companion object {
        fun newInstance(type: Int): SingleButtonFragment {
            return SingleButtonFragment(type)
        }
    }
}
