/*
 * Shows sticker history in a five-column grid and posts the tapped sticker on AppBus. updateData
 * loads entries on the IO dispatcher once the fragment is resumed and posts them to galleryData.
 * The observer copies each list into stickers and hands it to the adapter. loadStickers filters
 * the stored list in place, dropping path-less entries whose resourceId no longer resolves to a
 * resource name.
 */
package com.prisario.videoeditor.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.prisario.videoeditor.utils.DebugLog
import media.view.CollectionUtils
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.adapter.StickerAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentHistoryStickerLayoutBinding
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryStickerFragment : ViewBindingFragment<FragmentHistoryStickerLayoutBinding>() {
    private var layoutManager: GridLayoutManager? = null

    val galleryData = MutableLiveData<List<StickerGalleryData>?>()
    /**
     * Outlives the view, so an adapter rebuilt with a new view starts from the last loaded copy
     * instead of an empty list.
     */
    private var stickers: MutableList<StickerGalleryData>? = null
    private var adapter: StickerAdapter? = null

    override fun createBinding(inflater: LayoutInflater): FragmentHistoryStickerLayoutBinding {
        return FragmentHistoryStickerLayoutBinding.inflate(inflater)
    }

    override fun onInitView(
        view: View?,
        inflater: LayoutInflater?,
        bundle: Bundle?,
    ) {
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()

    }

    protected fun initRecyclerView( ) {

        layoutManager = GridLayoutManager(context, 5)

        binding!!.c.layoutManager = layoutManager
        adapter = StickerAdapter(mActivity, stickers ?: emptyList())

        binding!!.c.adapter = adapter
        adapter!!.setOnItemClickListener { data ->

            AppBus.getInstance().post(StickerGalleryEvent(data))
        }
        binding!!.c.setEmptyView(binding!!.b)

        // Tying the observer to viewLifecycleOwner removes it when this view is destroyed, so a
        // rebuilt view does not stack observers.
        galleryData.observe(viewLifecycleOwner) { list: List<StickerGalleryData>? ->


            stickers = mutableListOf<StickerGalleryData>().apply {
                // Copying into a fresh list keeps stickers separate from the list that
                // loadStickers returned.
                addAll(list!!)
            }
            adapter!!.setItems(stickers)

        }
        DebugLog.log(TAG, "observer hashCode: ${hashCode()}")
        updateData()

    }

    fun updateData() {
        // The block starts only once the lifecycle is at least RESUMED, so a load requested while
        // in the background waits.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.IO) {

                galleryData.postValue(loadStickers(mActivity.resources))

            }
        }


    }

    companion object {
        private const val TAG = "HistoryStickerFragment"
        fun loadStickers(resources: Resources) = ProjectDataHelper.getStickerGalleries(false).run {
            var index = 0
            // index advances only when an entry is kept, because removeAt shifts the next entry
            // into the same slot. For example, with [A with empty path and a stale id, B with a
            // path], A is removed at 0, B is checked at 0, and the loop stops at size 1.
            while (index < size) {
                val stickerGalleryData = get(index)
                // Only entries with an empty path are checked, against resourceId. An unknown id
                // throws NotFoundException and is dropped just like an empty name.
                if (CollectionUtils.isEmpty(stickerGalleryData.path)) {
                    try {
                        val resourceName =
                            resources.getResourceName(stickerGalleryData.resourceId)
                        if (resourceName.isNullOrEmpty()) {
                            removeAt(index)
                            continue
                        }
                    } catch (e: Resources.NotFoundException) {
                        removeAt(index)
                        continue
                    }
                }
                index++
            }
            // Returns the same list it filtered, not a copy.
            return@run this
        }


    }
}
