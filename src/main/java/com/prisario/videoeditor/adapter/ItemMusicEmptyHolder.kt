/*
 * Holds a music list row that shows a single message, by default the search_not_found string,
 * which is set once when the holder is created.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.entity.MusicEntity
import photo.video.maker.music.slideshow.R

class ItemMusicEmptyHolder(itemView: View, @StringRes private val stringId: Int = R.string.search_not_found) :
    RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmStatic
        val emptyEntity: MusicEntity = MusicEntity()
    }

    init {
        itemView.findViewById<TextView>(R.id.tv_music_empty).setText(stringId)
    }
}
