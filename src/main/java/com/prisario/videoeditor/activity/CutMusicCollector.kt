/*
 * Applies each cut-music value it receives to the shared MediaDataRepository and to the editor's
 * preview player. A null value removes the chosen music: the theme audio is restored when allowed,
 * and otherwise the audio tracks are emptied. A non-null value becomes a new AudioMediaItem set as
 * the single audio, after which the tracks are rebuilt and playback restarts. Both branches
 * refresh the music tab fragment so it shows the current audio.
 */
package com.prisario.videoeditor.activity

import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectMusicFragment
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import config.AppConfig
import executor.BackgroundExecutor
import kotlinx.coroutines.flow.FlowCollector
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

/**
 * Keeps the activity so both branches can reach its preview, pager adapter and resources.
 */
class CutMusicCollector(private val activity: EditorActivity) : FlowCollector<CutMusicItem?> {
    override suspend fun emit(value: CutMusicItem?) {
        onCutMusicChanged(value)
    }

    suspend fun onCutMusicChanged(it: CutMusicItem?) {
        if (it == null) {
            // No cut music: fall back to the theme audio when enabled, otherwise clear the music
            if (AppConfig.isThemeAudioEnabled() && MediaDataRepository.themeAudio != null) {
                MediaDataRepository.singleAudio = MediaDataRepository.themeAudio!!
                activity.mediaPreview.setSingleAudio(MediaDataRepository.themeAudio)
                MediaDataRepository.extAudioList?.clear()
            } else {
                MediaDataRepository.randomMusic = false
                MediaDataRepository.multiAudio = ArrayList()
                activity.mediaPreview.updateAudioTracks(
                    MediaDataRepository.audioListKotlin,
                    MediaDataRepository.recordList
                )
                // Seeking to the current position reapplies the rebuilt tracks in place without
                // moving the playhead.
                activity.mediaPreview.seekTo(activity.mediaPreview.curPosition)
            }
            activity.pagerAdapter!!.fragmentMap["music"].let { fragment ->
                (fragment as BottomSelectMusicFragment?)?.refreshMusicView()
            }
            return
        }
        ToastUtils.show(
            activity,
            activity.resources.getString(R.string.add_music_successfully)
        )
        val audioItem = AudioMediaItem()
        audioItem.projectId = MediaDataRepository.getInstance().getProjectID()
        audioItem.setPath(it.path)
        // The audio spans the whole preview, from 0 to the preview's total time truncated to an
        // Int; for example, a total of 15000 gives DurationInterval(0, 15000).
        audioItem.durationInterval = DurationInterval(0, activity.binding.mediaPreview.getTotalTime().toInt())
        audioItem.duration = it.duration
        audioItem.originDuration = it.originDuration
        audioItem.originPath = it.originPath
        audioItem.size = it.size
        audioItem.title = it.title
        // A volume saved for this project under its ID plus key_video_volume takes priority. The
        // value 0, which is also the default when nothing is saved, falls back to the item's own
        // volume.
        var videoVolume = SharedPreferencesUtil.getFloat(
            MediaDataRepository.projectID + "key_video_volume",
            0f
        )
        if (videoVolume == 0f) {
            videoVolume = it.volume
        }
        audioItem.volume = videoVolume
        audioItem.cutStart = it.cutStart
        audioItem.cutEnd = it.cutEnd
        audioItem.setType(it.type)
        MediaDataRepository.getInstance().singleAudio = audioItem
        activity.binding.mediaPreview.setSingleAudio(audioItem)
        activity.pagerAdapter!!.fragmentMap["music"].let { fragment ->
            (fragment as BottomSelectMusicFragment?)?.refreshMusicView()
        }
        // Tracks are rebuilt with the current recording list.
        activity.binding.mediaPreview.updateAudioTracks(
            MediaDataRepository.getInstance().getAudioList(),
            MediaDataRepository.recordList
        )
        // Playback restarts at 0 only after a 200 ms pause that follows the track update.
        BackgroundExecutor.delay(200L)
        activity.binding.mediaPreview.playFrom(0)
    }

}
