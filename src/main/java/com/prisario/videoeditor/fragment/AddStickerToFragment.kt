/*
 * Tags the sticker with the event's resource id and path, then forwards it. It closes whichever
 * picker is open, either the sticker dialog or else the child fragment tagged "sticker". Finally
 * it hides the loading indicator.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.view.sticker.DrawableSticker

suspend fun EditStickerFragment.addStickerToFragment(
    sticker: DrawableSticker,
    stickerGalleryEvent: StickerGalleryEvent
) {
    sticker.drawableId = stickerGalleryEvent.drawableId
    sticker.path = stickerGalleryEvent.path
    forwardAddSticker(sticker)
    if (getStickerDialog() != null) {
        getStickerDialog()!!.dismiss()
    } else {
        if (childFragmentManager.findFragmentByTag("sticker") != null) {
            (childFragmentManager.findFragmentByTag("sticker") as MyStickerDialogFragment?)?.dismiss()
        }
    }
    baseActivity.hideLoading()
}
