/*
 * Shows StickerGalleryData items in two kinds of cell, chosen by each item's path. The click
 * listener goes on the cell's root at bind time, and both holders forward taps on their inner view
 * to the root with performClick. That way every tap reaches onStickerSelectedListener with the
 * bound item. setItems replaces the whole list and redraws it.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import org.libpag.PAGImageView
import photo.video.maker.music.slideshow.R
import java.io.File

/**
 * The stickers of the history and gallery tabs: a .pag sticker plays in a PAG view, any other picture
 * (GIF or still) in a drawee view. A tap hands the sticker to onStickerSelectedListener.
 */
class StickerAdapter(private val context: Context, items: List<StickerGalleryData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<StickerGalleryData> = items

    /** The holders made so far, so a screen can stop their animations and drop their images. */
    val holderMap: MutableMap<RecyclerView.ViewHolder, StickerAdapter> = LinkedHashMap()

    var onStickerSelectedListener: ((StickerGalleryData) -> Unit)? = null

    fun setOnItemClickListener(listener: (StickerGalleryData) -> Unit) {
        onStickerSelectedListener = listener
    }

    fun setItems(list: List<StickerGalleryData>?) {
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    fun setData(list: List<StickerGalleryData>?) = setItems(list)

    override fun getItemCount(): Int = items.size

    /**
     * Type 0 is for paths ending in .pag; type 1 is for everything else, including a null path.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].path?.endsWith(".pag") == true) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder = if (viewType == 0) {
            // Both layouts must hold their view at sticker_img: a PAGImageView in the PAG layout
            // and a SimpleDraweeView in the other, or the casts below fail.
            MyPagStickerViewHolder(inflater.inflate(R.layout.item_pag_sticker_layout, parent, false) as ViewGroup)
        } else {
            MyStickerViewHolder(inflater.inflate(R.layout.item_sticker_layout, parent, false) as ViewGroup)
        }
        // Every holder created is recorded against this adapter, and nothing here removes entries.
        holderMap[holder] = this
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        holder.itemView.setOnClickListener { onStickerSelectedListener?.invoke(data) }
        when (holder) {
            is MyPagStickerViewHolder -> holder.bind(data)
            is MyStickerViewHolder -> holder.bind(data)
        }
    }

    class MyStickerViewHolder(root: ViewGroup) : RecyclerView.ViewHolder(root) {
        val imageView: ImageView = root.findViewById(R.id.sticker_img)
        var draweeController: DraweeController? = null

        fun bind(data: StickerGalleryData) {
            val path = data.path ?: return
            // A path that starts with the file separator is treated as an absolute file and turned
            // into a file Uri; anything else is parsed as a URI as it stands.
            val uri = if (path.startsWith(File.separator)) Uri.fromFile(File(path)) else Uri.parse(path)
            (imageView as SimpleDraweeView).setImageURI(uri, null)
            // Keeps the drawee's controller on the holder so it can be reached after binding.
            draweeController = imageView.controller
            imageView.setOnClickListener { itemView.performClick() }
        }
    }

    class MyPagStickerViewHolder(root: ViewGroup) : RecyclerView.ViewHolder(root) {
        val pagSticker: PAGImageView = root.findViewById(R.id.sticker_img)

        fun bind(data: StickerGalleryData) {
            // Playback starts again on every bind with the new path.
            pagSticker.path = data.path
            pagSticker.setRepeatCount(-1)
            pagSticker.play()
            pagSticker.setOnClickListener { itemView.performClick() }
        }
    }
}
