/*
 * Runs the editor's bottom music panel: it shows the current soundtrack's title and duration,
 * opens the music picker, and removes or resets the chosen music. A result launcher registered in
 * onCreate opens SingleMusicActivity. Its result is passed, once the fragment is resumed, into the
 * cut-music and progress flows of the activity-scoped EditorViewModel. The action button either
 * restores the theme audio or clears the multi-audio list and resets the preview. refreshMusicView
 * redraws the panel from MediaDataRepository after each action and on every resume of the view.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import config.AppConfig
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.edit.SingleMusicActivity
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.BottomSelectMusicBinding
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import kotlinx.coroutines.launch
import com.prisario.videoeditor.utils.TimeUtils
import photo.video.maker.music.slideshow.R

class BottomSelectMusicFragment : ViewBindingFragment<BottomSelectMusicBinding>(),
    View.OnClickListener {
    /**
     * Scoped to the host activity, so the flows emitted here reach every fragment that shares that
     * activity's view model.
     */
    val editorViewModel: EditorViewModel by activityViewModels()

    /**
     * Stays null until onCreate registers it, so both launch sites use a safe call.
     */
    var musicPickerLauncher: ActivityResultLauncher<Unit>? = null
        private set

    private fun launchMusicPicker() {
        musicPickerLauncher?.launch(Unit)
    }

    /**
     * The triple holds the trimmed music (which may be null), a flag that forces an emit even when
     * there is no item, and a progress value. EditorActivity is marked restored before anything is
     * emitted.
     */
    private fun onMusicPicked(triple: Triple<CutMusicItem?, Boolean, Int>) {
        if (mActivity is EditorActivity) {
            (mActivity as EditorActivity).restored = true
        }
        lifecycleScope.launchWhenResumed {
            withResumed {
                // The cut music is emitted only if an item exists or the flag is set, but progress
                // is always emitted. For example, (null, false, 30) emits only progress 30.
                if (triple.first != null || triple.second) {
                    lifecycleScope.launch {
                        editorViewModel.cutMusicFlow.emit(triple.first)
                    }
                }
                lifecycleScope.launch {
                    editorViewModel.progressFlow.emit(triple.third)
                }
            }
        }

    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectMusicBinding {
        return BottomSelectMusicBinding.inflate(inflater)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, bundle: Bundle?) {
        super.onInitView(view, inflater, bundle)

        // The icon matches what onClick does in each mode: a reset to the theme audio in
        // single-music mode, and a delete otherwise.
        if (AppConfig.isSingleMusicMode()) {
            binding.btnMusicAction.setImageResource(R.drawable.vector_choose_music_reset)
        } else {
            binding.btnMusicAction.setImageResource(R.drawable.vector_music_delete)
        }

        binding.btnMusicAction.setOnClickListener(this)
        binding.singleButton.setOnClickListener(this)

        // The observer is attached to the view's lifecycle, so the panel is refreshed on each
        // resume of the view and the observer goes away with the view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                refreshMusicView()
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.single_button -> {
                // When the watermark applies, an interstitial is shown first and the picker opens
                // from its callback. Otherwise the picker waits until the fragment is resumed.
                if (EditorConfigProvider.shouldShowWatermark()) {
                    AdManager.showInterstitialFeatures(mActivity) {
                        launchMusicPicker()
                    }
                } else {
                    lifecycleScope.launchWhenResumed {
                        musicPickerLauncher?.launch(Unit)
                    }
                }
            }

            R.id.btn_music_action -> {
                // showMusicItem hides this button while the theme audio is displayed, so this
                // check blocks actions on the theme track.
                if (view.visibility == View.VISIBLE) {
                    if (AppConfig.isSingleMusicMode()) {
                        // In single-music mode the theme audio replaces the current track, both in
                        // the repository and in the preview, and the extra audio list is emptied.
                        MediaDataRepository.setSingleAudio(MediaDataRepository.themeAudio)
                        (mActivity as EditorActivity).mediaPreview.setSingleAudio(
                            MediaDataRepository.themeAudio
                        )
                        MediaDataRepository.extAudioList?.clear()
                    } else {
                        // In the other modes random music is turned off and the multi-audio list
                        // is emptied. The preview is then rebuilt from the remaining audio and
                        // recordings. Seeking back to curPosition keeps playback where it was.
                        MediaDataRepository.setRandomMusic(false)
                        MediaDataRepository.setMultiAudio(ArrayList())
                        (mActivity as EditorActivity).mediaPreview.resetAudio(
                            MediaDataRepository.audioListKotlin,MediaDataRepository.recordList
                        )
                        (mActivity as EditorActivity).mediaPreview.seekTo((mActivity as EditorActivity).mediaPreview.curPosition)
                    }
                    refreshMusicView()
                }
            }

            else -> {}
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The launcher must be registered before the fragment starts, and registering in onCreate
        // meets that rule.
        musicPickerLauncher = registerForActivityResult(
            SingleMusicActivity.MusicActivityContract()
        ) { triple ->
            onMusicPicked(triple)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun showMusicItem(musicItem: AudioMediaItem) {
        binding.tvMusicName.text = musicItem.title
        binding.tvMusicDuration.text = TimeUtils.format(
            if (musicItem.duration != 0L) {
                musicItem.duration
            } else if (musicItem.durationInterval.interval == 0) {
                musicItem.originDuration
            } else {
                musicItem.durationInterval.interval.toLong()
            }
        )

        // The theme track cannot be removed, so its action button is hidden.
        if (musicItem == MediaDataRepository.themeAudio) {
            binding.btnMusicAction.visibility = View.GONE
        } else {
            binding.btnMusicAction.visibility = View.VISIBLE
        }
    }

    fun refreshMusicView() {
        // The method can be called from outside this class, so it returns without touching views
        // when hasBinding() reports false.
        if (!hasBinding()) {
            return
        }
        if (MediaDataRepository.hasAudio()) {
            // Only the first audio entry is shown. When it equals themeAudio, the theme item
            // itself is passed in, which hides the action button.
            if (MediaDataRepository.audioListKotlin!![0] == MediaDataRepository.themeAudio) {
                binding.musicGroup.visibility = View.VISIBLE
                showMusicItem(MediaDataRepository.themeAudio!!)
            } else {
                binding.musicGroup.visibility = View.VISIBLE
                showMusicItem(MediaDataRepository.audioListKotlin!![0]!!)
            }
        } else {
            // With no audio, a theme project falls back to its theme audio if there is one. In
            // every other case the panel and its button are hidden.
            if (MediaDataRepository.checkIsTheme()) {
                if (MediaDataRepository.themeAudio == null) {
                    binding.musicGroup.visibility = View.GONE
                    binding.btnMusicAction.visibility = View.GONE
                } else {
                    MediaDataRepository.themeAudio?.let {
                        binding.musicGroup.visibility = View.VISIBLE
                        showMusicItem(it)
                    }
                }
            } else {
                binding.musicGroup.visibility = View.GONE
                binding.btnMusicAction.visibility = View.GONE
            }
        }
    }
}
