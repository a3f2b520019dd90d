/*
 * Shows one tab of stickers in a grid and reports the user's pick. A list passed to setData is
 * stored and, if the adapter already exists, handed straight to it. Otherwise onInitView builds
 * the StickerAdapter and the grid from the stored list. A pick is saved on an IO coroutine tied to
 * the fragment's lifecycle and posted on AppBus as a StickerGalleryEvent. clearImages frees images
 * held by the adapter's view holders when the webp flag is on.
 */
package com.prisario.videoeditor.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.adapter.StickerAdapter
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentHistoryStickerLayoutBinding
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.ProjectDataHelper
import logging.ErrorLogger
import app.global.ThemeManager

class AddStickerFragment(val isGif: Boolean = false) : ViewBindingFragment<FragmentHistoryStickerLayoutBinding>() {

    private var isLandscape = false
    private var stickers: List<StickerGalleryData> = mutableListOf()

    /**
     * Set by setData and reapplied to each new adapter in setStickers, so a list given before the
     * view exists still reaches the grid.
     */
    private var pendingStickers: List<StickerGalleryData>? = null

    /**
     * Read from ThemeManager's flags on first use only. Later flag changes are not seen by this
     * fragment.
     */
    private val webpEnabled: Boolean by lazy {
        ThemeManager.instance.getFlags(MyApplication.instance).isEnabled
    }


    private var adapter: StickerAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    fun isWebpEnabled(): Boolean = webpEnabled

    /** The tab's stickers; kept for the adapter made when the view is bound. */
    fun setData(list: List<StickerGalleryData>) {
        stickers = list
        pendingStickers = list
        adapter?.setData(list)
    }

    override fun onInitView(root: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        setStickers(stickers)
    }


    /**
     * Stops running animations and clears the image source of sticker and PAG holders, then
     * detaches the adapter from the RecyclerView. It returns early unless the webp flag is on and
     * the view exists.
     */
    fun clearImages() {
        if (!isWebpEnabled()) return
        if (rootView == null) return
        ErrorLogger.log("Webp", "clearFresco ${hashCode()}")
        adapter?.holderMap?.let { map ->
            for (holder in map.keys) {
                if (holder is StickerAdapter.MyStickerViewHolder) {
                    holder.draweeController?.animatable?.stop()
                    (holder.imageView as SimpleDraweeView).setImageURI(null as Uri?)
                }
                if (holder is StickerAdapter.MyPagStickerViewHolder) {
                    holder.pagSticker.path = null
                }
            }
        }
        binding.recyclerView.adapter = null
    }

    override fun createBinding(inflater: LayoutInflater): FragmentHistoryStickerLayoutBinding {
        return FragmentHistoryStickerLayoutBinding.inflate(inflater)
    }

    protected fun setStickers(stickers: List<StickerGalleryData>?) {

        // isLandscape is only ever false in this class, so the grid gets five columns.
        var spanCount = if (isLandscape) 4 else 5
        adapter = StickerAdapter(requireContext(), stickers ?: emptyList()).apply {
            onStickerSelectedListener = { data ->
                // Persist the chosen sticker in the background, then notify listeners right away
                KotlinBridge.launchWithLifecycle(
                    this@AddStickerFragment,
                    KotlinBridge.DispatcherProvider.getIoDispatcher()
                ) {
                    ProjectDataHelper.saveStickerGallery(data)
                }
                AppBus.getInstance().post(StickerGalleryEvent(data))
            }
        }
        layoutManager = GridLayoutManager(getContext(), spanCount)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = adapter
        // Reapplies the latest list from setData to the new adapter.
        pendingStickers?.let {
            adapter!!.setData(it)
        }
    }
}
