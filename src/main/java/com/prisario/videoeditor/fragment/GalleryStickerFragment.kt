/*
 * Shows the user's gallery stickers in a five-column grid and lets the user pick or add one.
 * Stored entries are loaded on the IO dispatcher into a LiveData, and its observer passes each
 * list to the adapter. Adapter position 0, or a click on binding.c, opens SelectPhotoActivity
 * through an activity-result launcher. A returned path becomes a new StickerGalleryData that is
 * posted on AppBus and appended to the adapter, while any other position posts its stored entry
 * once its file is found.
 */
package com.prisario.videoeditor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.adapter.StickerGalleryAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentGalleryStickerLayoutBinding
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

class GalleryStickerFragment :
    ViewBindingFragment<FragmentGalleryStickerLayoutBinding>() {
    private var adapter: StickerGalleryAdapter? = null
    private val galleryData = MutableLiveData<List<StickerGalleryData>>()
    private var launcher: ActivityResultLauncher<Intent>? = null

    override fun createBinding(inflater: LayoutInflater): FragmentGalleryStickerLayoutBinding {
        return FragmentGalleryStickerLayoutBinding.inflate(inflater)
    }

    override fun onInitView(
        view: View?,
        inflater: LayoutInflater?,
        bundle: Bundle?
    ) {
        binding!!.d.setEmptyView(binding!!.c)
        initRecyclerView()
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed. It
        // dereferences adapter, so it relies on onInitView having already built it.
        galleryData.observe(viewLifecycleOwner, Observer { list: List<StickerGalleryData> -> adapter!!.setItems(list) })
        refreshData()
    }

    /** Reads the stored gallery stickers off the main thread into galleryData. */
    fun refreshData() {
        // postValue is needed because this runs off the main thread. The observer receives the
        // value on the main thread, and of several quick posts only the latest may arrive.
        lifecycleScope.launch(Dispatchers.IO) { galleryData.postValue(galleryStickerLoad()) }
    }

    protected fun initRecyclerView() {
        binding!!.c.setOnClickListener { view: View? ->
            val intent = Intent(activity, SelectPhotoActivity::class.java)
            intent.putExtra("photo_support_gif", true)
            intent.putExtra("single", true)
            launcher!!.launch(intent)
        }
        adapter = StickerGalleryAdapter(context)
        val layoutManager = GridLayoutManager(context, 5)
        binding!!.d.layoutManager = layoutManager
        binding!!.d.adapter = adapter
        // Position 0 acts as an add entry that opens the same picker as binding.c. The listener
        // reads launcher only when tapped, so assigning it further down still works.
        adapter!!.setListener(
            listener@{ position: Int, data: StickerGalleryData ->
                if (position == 0) {
                    val intent = Intent(activity, SelectPhotoActivity::class.java)
                    intent.putExtra("photo_support_gif", true)
                    intent.putExtra("single", true)
                    launcher!!.launch(intent)
                } else {
                    // An entry whose file has gone is deleted from storage and not posted, so no
                    // event carries a missing path.
                    if (!FileUtils.exists(data.path)) {
                        ToastUtils.show(context, getString(R.string.file_not_exist))
                        ProjectDataHelper.deleteStickerGallery(data)
                        return@listener
                    }
                    AppBus.getInstance().post(StickerGalleryEvent(data))
                }
            })
        // The library requires registration before the fragment reaches STARTED, so this call must
        // stay on the setup path and not move into a click handler.
        launcher = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == -1) {
                // Nothing is posted or added when the picker returns no path.
                val path = result.data!!.getStringExtra("sticker_photo_path") ?: return@registerForActivityResult
                // The extension check ignores case, so "clip.GIF" gives true and "clip.png" gives
                // false.
                val isGif = path.lowercase(Locale.getDefault()).endsWith(".gif")
                val data = StickerGalleryData(path, isGif, 0,true, Date())

                // The sticker is posted first and then appended to the grid; nothing here writes
                // it to storage.
                AppBus.getInstance().post(StickerGalleryEvent(data))
                adapter!!.addItem(data)

            }
        }

    }

}
