/*
 * Turns a sticker gallery event into a DrawableSticker, adds it to the fragment on the main
 * dispatcher, then records the choice on the IO dispatcher. Animated items become a frame list
 * taken from a .pag file, a file path or a raw resource. Still items become a drawable from a
 * resource id or a sampled bitmap file. If there is nothing to show, the loading indicator is
 * hidden and the function returns without adding or saving.
 */
package com.prisario.videoeditor.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import config.AppConfig
import com.prisario.mediasdk.module.playControl.GifLoader
import com.prisario.mediasdk.module.playControl.PagFrameExtractor
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.view.sticker.DrawableSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.view.BitmapLoader
import media.view.CollectionUtils
import org.libpag.PAGFile

private suspend fun EditStickerFragment.addStickerGalleryLoad(stickerGalleryEvent: StickerGalleryEvent) {
    var drawableSticker: DrawableSticker?
    if (stickerGalleryEvent.isGif) {
        val mBitmapList: List<Bitmap>
        if (stickerGalleryEvent.path.endsWith(".pag")) {
            // 使用PagFrameExtractor来预提取所有帧
            mBitmapList = PagFrameExtractor.extractFrames(PAGFile.Load(stickerGalleryEvent.path))
        } else {
            // A drawableId of 0 or -1 means there is no resource, so the frames are loaded from
            // the path instead.
            if (stickerGalleryEvent.drawableId == 0 || stickerGalleryEvent.drawableId == -1) {
                mBitmapList =
                    GifLoader.loadFromPath(requireContext(), stickerGalleryEvent.path)!!
                        .getBitmaps()
            } else {
                mBitmapList =
                    GifLoader.loadFromRawRes(requireContext(), stickerGalleryEvent.drawableId)
                        .getBitmaps()
            }
        }
        // The loading indicator is hidden here because addStickerToFragment, which normally hides
        // it, is never reached on this early return.
        if (CollectionUtils.isEmpty(mBitmapList)) {
            baseActivity.hideLoading()
            return
        }
        drawableSticker = DrawableSticker(mBitmapList)
        drawableSticker.isGif = true
    } else {
        if (CollectionUtils.isEmptyPath(stickerGalleryEvent.path)) {
            // This is a still image with no path, so only a real resource id can supply the
            // picture.
            if (stickerGalleryEvent.drawableId == 0 || stickerGalleryEvent.drawableId == -1) {
                baseActivity.hideLoading()
                return
            }
            drawableSticker =
                DrawableSticker(resources.getDrawable(stickerGalleryEvent.drawableId), true)
        } else {
            var mBitmap =
                BitmapLoader.decodeSampled(stickerGalleryEvent.path, 0, AppConfig.maxWidth, AppConfig.maxHeight)
            val drawable: BitmapDrawable = BitmapDrawable(mBitmap)
            drawableSticker = DrawableSticker(drawable, true)
        }
    }
    // Every sticker starts at half size. A .pag sticker is scaled again by 1.35, so it ends at 0.5
    // × 1.35 = 0.675 of its frame size.
    drawableSticker!!.matrix.postScale(0.5f, 0.5f)
    if (stickerGalleryEvent.path.endsWith(".pag")) {
        drawableSticker!!.matrix.postScale(1.35f, 1.35f)
    }
    // The gallery entry is saved only after the sticker has been added on the main dispatcher.
    withContext(Dispatchers.Main) {
        addStickerToFragment(drawableSticker!!, stickerGalleryEvent)
    }
    withContext(Dispatchers.IO) {
        saveStickerGalleryEntry(stickerGalleryEvent)
    }
}
