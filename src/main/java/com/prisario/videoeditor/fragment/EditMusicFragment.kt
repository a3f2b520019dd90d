package com.prisario.videoeditor.fragment

import android.view.View
import com.prisario.videoeditor.Event.ActiveEvent
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.FileUtils as DirUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

/**
 * Music editing screen that hosts the library and recent music child fragments.
 */
class EditMusicFragment : EditFragment() {
    private val libraryFragment: LibraryMusicFragment? by lazy {
        childFragmentManager.findFragmentById(R.id.libraryFragment) as LibraryMusicFragment?
    }
    private val recentFragment: RecentMusicFragment? by lazy {
        childFragmentManager.findFragmentById(R.id.RecentFragment) as RecentMusicFragment?
    }

    private class VoiceStateCollector(private val fragment: EditMusicFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            fragment.resetSearchView()
        }
    }

    private suspend fun removeOriginMusicCoroutine(it: ActiveEvent) {
        // Emits 0 when the event is enabled and 1 otherwise, then shows the matching toast.
        editorViewModel.originVoiceFlow().emit(if (it.enabled) 0 else 1)
        if (it.enabled) {
            ToastUtils.show(baseActivity, getString(R.string.origin_voice_close))
        } else {
            ToastUtils.show(baseActivity, getString(R.string.recover_voice_close))
        }
        // Both children may be absent, so each update is skipped when its fragment is not found.
        recentFragment?.setMuted(it.enabled)
        libraryFragment?.updateVolumeIcon(it.enabled)
    }

    private suspend fun trimExistCheckCoroutine(mediaEntity: MediaEntity): Boolean {
        return DirUtil.exists(mediaEntity.path)
    }

    private suspend fun trimFailCoroutine() {
        ToastUtils.show(baseActivity, getString(R.string.trim_fail))
    }

    private suspend fun setCutMusicPathCoroutine(cutMusicItem: CutMusicItem, output: String) {
        cutMusicItem.path = DirUtil.toFilePath(output)
    }

    /**
     * The path is set on the IO dispatcher before cutMusicFlow emits, so collectors receive the
     * item with its new path.
     */
    private suspend fun trimFinishCoroutine(cutMusicItem: CutMusicItem, output: String) {
        withContext(Dispatchers.IO){
            setCutMusicPathCoroutine(cutMusicItem, output)
        }
        handleBackPress()
        MediaDataRepository.setRandomMusic(false)
        // Turns random music off both in memory and in preferences for the current project.
        SharedPreferencesUtil.putRandomMusic(MediaDataRepository.getProjectID(), false)
        editorViewModel.cutMusicFlow().emit(cutMusicItem)
        binding.progressLayout.visibility = View.INVISIBLE
        baseActivity.onBackPressed()
        baseActivity.refreshMusic()
    }

}
