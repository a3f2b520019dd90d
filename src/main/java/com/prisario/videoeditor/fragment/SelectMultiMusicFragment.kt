/*
 * Shows the first current audio track in a bottom panel and lets the user open the multi-music
 * editor or remove music. refreshMusicState decides from MediaDataRepository which item to show,
 * and it hides the panel when there is neither audio nor a theme. The single button launches
 * EditMultiMusicActivity through multiMusicLaucher; an OK result pushes the repository's audio and
 * record lists into a preview and refreshes the panel. The action button drops music, updates the
 * EditorActivity preview and seekbar ranges, then refreshes the panel. That path needs the host to
 * be an EditorActivity.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import config.AppConfig
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.edit.EditMultiMusicActivity
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.BottomSelectMusicBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.view.recyclerview.EditPreviewViewSeekBar
import com.prisario.videoeditor.utils.TimeUtils
import photo.video.maker.music.slideshow.R

class SelectMultiMusicFragment : ViewBindingFragment<BottomSelectMusicBinding>(), View.OnClickListener {

    /**
     * Assigned in onInitView, so a click on single_button before then throws an
     * uninitialised-property error.
     */
    lateinit var multiMusicLaucher: ActivityResultLauncher<Intent>
    /**
     * Results other than RESULT_OK are ignored. When the host is an EditorActivity,
     * EditorConfigProvider is notified before the preview is created. The preview then seeks to
     * its own current position after its audio changes.
     */
    private fun onMusicPicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            if (activity is EditorActivity) {
                EditorConfigProvider.onEditorCreated(activity as EditorActivity)
            }
            EditorConfigProvider.createPreviewView(mActivity).apply {
                updateAudio(MediaDataRepository.audioList, MediaDataRepository.recordList)
                seekTo(this.curPosition)
            }
            refreshMusicState()
        }
    }

    override fun onInitView(contentView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(contentView, inflater, savedInstanceState)
        // Only the icon differs; the click handling is the same either way.
        if (AppConfig.useResetIcon()) binding.btnMusicAction.setImageResource(R.drawable.vector_choose_music_reset)
        else binding.btnMusicAction.setImageResource(R.drawable.vector_music_delete)
        refreshMusicState()
        binding.btnMusicAction.setOnClickListener(this)
        binding.singleButton.setOnClickListener(this)
        multiMusicLaucher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onMusicPicked)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.single_button -> {
                val media = EditorConfigProvider.createMediaConfig(mActivity)
                val intent = Intent(context, EditMultiMusicActivity::class.java)
                intent.putExtra("mediaConfig", media)
                multiMusicLaucher.launch(intent)
            }

            R.id.btn_music_action -> {
                if (v?.visibility == View.VISIBLE) {
                    val extAudioListKotlin = MediaDataRepository.extAudioList
                    // extAudioList must not be null here. If it has entries, the first is removed;
                    // for example, two extra tracks leave one. If it is empty, random music is
                    // turned off and the multi-audio list is replaced with an empty one.
                    if (extAudioListKotlin!!.size > 0) {
                        MediaDataRepository.extAudioList?.removeAt(0)
                    } else {
                        MediaDataRepository.randomMusic = false
                        MediaDataRepository.multiAudio = ArrayList()
                    }
                    (mActivity as EditorActivity).mediaPreview.updateAudio(
                        MediaDataRepository.audioListKotlin,
                        MediaDataRepository.recordList
                    )
                    (mActivity as EditorActivity).mediaPreview.seekTo(
                        (mActivity as EditorActivity).mediaPreview.curPosition
                    )
                    // The seekbar may be absent from the layout, so its music ranges are updated
                    // only when it is found, using audioAllList.
                    val findViewById = (mActivity as EditorActivity).binding.root.findViewById<EditPreviewViewSeekBar?>(
                        R.id.preview_seekbar
                    )
                    if (findViewById != null) {
                        findViewById.setMusicRanges(MediaDataRepository.audioAllList)
                    }
                    refreshMusicState()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun bindMusicItem(musicItem: AudioMediaItem) {
        binding.tvMusicName.text = musicItem.title
        // The duration is chosen in this order: duration if it is nonzero, else originDuration
        // when the interval is 0, else the interval. For example, duration 0 with interval 15000
        // formats 15000.
        val originDuration = if (musicItem.duration != 0L) {
            musicItem.duration
        } else {
            if (musicItem.durationInterval.interval == 0) {
                musicItem.originDuration
            } else {
                musicItem.durationInterval.interval.toLong()
            }
        }
        binding.tvMusicDuration.text = TimeUtils.format(originDuration)
        // The theme track hides the action button, so it cannot be removed from this panel.
        if (musicItem == MediaDataRepository.themeAudio) {
            binding.btnMusicAction.visibility = View.GONE
        } else {
            binding.btnMusicAction.visibility = View.VISIBLE
        }
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectMusicBinding {
        return BottomSelectMusicBinding.inflate(inflater)
    }

    fun refreshMusicState() {
        // Returns early when hasBinding() is false, so a result that arrives without a view does
        // not touch it.
        if (!hasBinding()) return
        // When audio exists, the theme track is shown if it is first in the list, otherwise the
        // first entry is shown. Without audio, a theme still shows its track.
        if (MediaDataRepository.hasAudio()) {
            if (MediaDataRepository.audioListKotlin!!.get(0) == MediaDataRepository.themeAudio) {
                binding.musicGroup.visibility = View.VISIBLE
                bindMusicItem(MediaDataRepository.themeAudio!!)
            } else {
                binding.musicGroup.visibility = View.VISIBLE
                bindMusicItem(MediaDataRepository.audioListKotlin!![0]!!)
            }
        } else if (MediaDataRepository.checkIsTheme()) {
            binding.musicGroup.visibility = View.VISIBLE
            bindMusicItem(MediaDataRepository.themeAudio!!)
        } else {
            // With no audio and no theme, both the panel and the action button are hidden.
            binding.musicGroup.visibility = View.GONE
            binding.btnMusicAction.visibility = View.GONE
        }
    }

}
