/*
 * Handles a tap on a gallery sticker by checking on IO that its file still exists. A missing file
 * triggers a toast and deletion of the record. An existing file triggers a save and an AppBus
 * event.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import toast.ToastUtils
import photo.video.maker.music.slideshow.R

internal suspend fun MyStickerDialogFragment.galleryStickerClick(data: StickerGalleryData) {
        // The file check runs on Dispatchers.IO, and this coroutine waits for its result before
        // branching.
        val exists = withContext(Dispatchers.IO) { galleryStickerExists(data) }
        if (!exists) {
                // The file is gone: tell the user and drop the stale record
                ToastUtils.show(context, getString(R.string.file_not_exist))
                // This delete runs on the caller's dispatcher, not on IO.
                ProjectDataHelper.deleteStickerGallery(data)
        } else {
                // The save is launched in the fragment's lifecycleScope and not awaited, so it is
                // cancelled if that scope ends first.
                lifecycleScope.launch(Dispatchers.IO) { galleryStickerSave(data) }
                // The event is posted right away, so subscribers may receive it before the save
                // finishes.
                AppBus.getInstance().post(StickerGalleryEvent(data))
        }
}
