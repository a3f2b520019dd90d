package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaEntity

/** A screen that picks media: where a media stands among the picked ones, and the hook after the media are read again. */
interface MediaItemPicker {
    fun getSelectionIndex(entity: MediaEntity?): Int?
    fun onMediaReloaded()
}
