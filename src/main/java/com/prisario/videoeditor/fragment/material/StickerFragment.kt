/*
 * Shows a scrollable list of sticker groups and sends each tap either to a details screen or
 * straight to using the group. onInitView waits for the first emission of the pag sticker flow on
 * an IO coroutine, filters the store's entries, then hands them to the adapter and attaches it on
 * the main thread. The adapter keeps weak references to every holder it creates, so clearFresco
 * can stop animations and blank previews on pause, and reloadFresco can redraw them through a
 * payload on resume. Details screens report back through onActivityResult with requestCode, and
 * selectGroup then either opens clip selection behind a media permission or finishes the host
 * activity with the group, depending on mode.
 */
package com.prisario.videoeditor.fragment.material

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.prisario.photoeditor.activity.ShopDetailsActivity
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.photoeditor.view.NewTagView
import com.prisario.videoeditor.activity.PagShopDetailsActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.StickerGifStore
import com.prisario.videoeditor.model.ThemeUtils
import com.prisario.videoeditor.utils.FontManager
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.TemplateNameUtils
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import photo.video.maker.music.slideshow.R
import media.view.Analytics
import com.prisario.videoeditor.utils.DensityUtil
import logging.ErrorLogger
import download.DownloadManager
import download.DownloadRoot
import com.prisario.videoeditor.Event.AppBus
import language.LanguageManager
import app.material.DownloadDataHelper
import app.global.ThemeManager
import app.permission.AllMediaPermission
import java.util.ArrayList
import java.util.WeakHashMap

/**
 * Acts as its own refresh listener, but onInitView disables the SwipeRefreshLayout, so a swipe
 * does not reach onRefresh unless isEnabled is set back to true.
 */
class StickerFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Decides in selectGroup whether a chosen group opens clip selection ("default") or is
     * returned to the calling activity (any other value).
     */
    lateinit var mode: String
    lateinit var rvSticker: RecyclerView
    private var adapter: ShopResourcesAdapter? = null

    /**
     * Stays null until the background load in onInitView finishes, and is then shared with the
     * adapter as its items.
     */
    private var stickers: List<StickerGifEntity>? = null
    /**
     * The same code is used for both details activities and is matched in onActivityResult.
     */
    val requestCode = 101
    /**
     * True from clearFresco until the next reloadFresco, so each runs once per pause/resume cycle
     * and a resume without an earlier clear does nothing.
     */
    private var frescoCleared: Boolean = false
    private val frescoEnabled: Boolean by lazy {
        ThemeManager.getInstance(MyApplication.getInstance()).supportsFresco()
    }
    private val mediaPermission = AllMediaPermission.of(this)
    private var language: String = LanguageManager.get().getLanguage()

    override fun onReadArguments(bundle: Bundle?) {
        super.onReadArguments(bundle)
        // A missing bundle or missing key both fall back to "default".
        mode = bundle?.getString("mode", "default") ?: "default"
    }

    override fun getLayoutId() = R.layout.vm_layout_resources_pager

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        language = LanguageManager.get().getLanguage()
        // Registered here and unregistered in onDestroyView, so the registration lasts as long as
        // the view.
        AppBus.getInstance().register(this)
        rvSticker = view!!.findViewById(R.id.rv_resources)
        rvSticker.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        val padding = DensityUtil.dpToPx(mActivity, 8f)
        // The same 8dp value is used for item spacing and for both edge paddings.
        rvSticker.addItemDecoration(LinearItemDecoration(padding, false, true, padding, padding))

        // Created empty with resourceType 1, which picks the Sticker folder and sticker count text
        // when bind meets a group bean.
        adapter = ShopResourcesAdapter(1, emptyList())
        // first() suspends until the pag sticker flow emits once, so the list stays without an
        // adapter until then; entries flagged isShopHide or isLocal are dropped.
        lifecycleScope.launch(Dispatchers.IO) {
            val pagFlow = DownloadDataHelper.getPagStickerFlow()
            pagFlow.first()
            stickers = StickerGifStore.getStickerGifs().filterNot { it.isShopHide || it.isLocal }
            // Views may only be touched on the main thread, so items and the adapter are set back
            // there, with items assigned before the adapter is attached.
            withContext(Dispatchers.Main) {
                adapter?.items = stickers
                rvSticker.adapter = adapter
            }
        }

        // The layout's root must be a SwipeRefreshLayout, or this cast throws.
        val layout = view as SwipeRefreshLayout
        layout.setOnRefreshListener(this)
        layout.isEnabled = false
        if (isFrescoEnabled()) {
            // Tied to the view lifecycle, so the observer goes away with the view; pause drops
            // preview images and resume redraws them.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    reloadFresco()
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    clearFresco()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this request reads key_use_group, and data!! requires the
        // details activity to have returned an intent.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val groupName = data!!.getStringExtra("key_use_group")
            onUseGroupResult(groupName, true)
        }
        // Runs for every result and refreshes only the download button and new tag of each row
        // through the payload, without reloading previews.
        adapter?.notifyItemRangeChanged(0, adapter!!.itemCount, "download_state")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppBus.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row, previews included; with Fresco enabled the view lifecycle observer
        // also calls reloadFresco on resume.
        adapter?.notifyDataSetChanged()
    }

    override fun onRefresh() {
        (rootView as SwipeRefreshLayout).isRefreshing = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                FontManager.ensureFontCacheReady()
                delay(1000)
            }
            (rootView as SwipeRefreshLayout).isRefreshing = false
        }
    }

    /**
     * A null group name is ignored.
     */
    fun onUseGroupResult(groupName: String?, needHandlerIntent: Boolean) {
        if (groupName != null) {
            selectGroup(groupName)
        }
    }

    fun selectGroup(groupName: String) {
        // In default mode the media permission is requested before SelectClipActivity opens;
        // otherwise the group is returned as the "group" extra and the host activity closes.
        if (mode == "default") {
            mediaPermission.launchAction(lifecycleScope) {
                startSelectClipActivity(groupName)
            }
        } else {
            val activity = requireActivity()
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("group", groupName)
            })
            activity.finish()
        }
    }

    private fun startSelectClipActivity(groupName: String) {
        val intent = Intent(requireContext(), SelectClipActivity::class.java)
        intent.putExtra("group", groupName)
        startActivity(intent)
    }

    fun reloadFresco() {
        // Acts only after clearFresco has run; the "refresh_render" payload makes bound rows call
        // loadPreview instead of a full bind.
        if (!isFrescoEnabled() || !frescoCleared) {
            return
        }
        ErrorLogger.log("Webp", "reloadFresco ${hashCode()}")
        adapter?.notifyItemRangeChanged(0, adapter!!.itemCount, "refresh_render")
        frescoCleared = false
    }

    fun clearFresco() {
        // A null rootView means no view has been created, so there are no previews to clear.
        if (!isFrescoEnabled() || rootView == null) {
            return
        }
        if (frescoCleared) {
            return
        }
        ErrorLogger.log("Webp", "clearFresco ${hashCode()}")
        // Destructuring the map entry takes its key, the holder; only holders not yet garbage
        // collected are reached.
        adapter?.apply {
            holders.forEach { (holder) ->
                holder.controller4?.animatable?.stop()
                (holder.previewImage as SimpleDraweeView).setImageURI(null as Uri?)
            }
        }
        frescoCleared = true
    }

    fun isFrescoEnabled(): Boolean {
        return frescoEnabled
    }

    inner class ShopResourcesAdapter(
        private val resourceType: Int, var items: List<StickerGifEntity>?
    ) : RecyclerView.Adapter<ShopResourcesAdapter.ResourcesHolder>() {
        /**
         * One builder is created lazily and reused for every preview, so each loadPreview
         * overwrites the old controller and image request set on it.
         */
        private val requestOptions by lazy {
            Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setAutoPlayAnimations(true)
        }
        /**
         * setForceStaticImage(false) lets animated images decode as animations rather than first
         * frames.
         */
        val imageOptions: ImageDecodeOptions by lazy {
            ImageDecodeOptions.newBuilder().setForceStaticImage(false).build()
        }
        /**
         * Weak keys let holders that RecyclerView drops be collected; the stored value is never
         * read.
         */
        val holders = WeakHashMap<ResourcesHolder, Any>()
        /**
         * Written in openDetails.
         */
        private var selectedPosition = 0

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: ResourcesHolder, position: Int) {
            holder.bind(position)
        }

        /**
         * "refresh_render" is checked first, so if both payloads are present only loadPreview
         * runs; an empty payload list falls through to the full bind.
         */
        override fun onBindViewHolder(
            holder: ResourcesHolder, position: Int, payloads: MutableList<Any>
        ) {
            if (payloads.contains("refresh_render")) {
                holder.loadPreview()
            } else if (payloads.contains("download_state")) {
                holder.updateDownloadState()
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourcesHolder {
            val layoutInflater = LayoutInflater.from(activity)
            val inflate = layoutInflater.inflate(R.layout.item_more_group, parent, false)
            val holder = ResourcesHolder(inflate)
            holders[holder] = this
            return holder
        }

        override fun onViewRecycled(holder: ResourcesHolder) {
            super.onViewRecycled(holder)
            // Only with the transition flag is the preview a SimpleDraweeView, so the cast below
            // is valid only after this check.
            if (!EditorConfigProvider.isTransitionEnabled()) {
                return
            }
            val previewImage = holder.previewImage as SimpleDraweeView
            // Clearing the controller releases the image, and nulling controller4 keeps
            // clearFresco from stopping an animation the row no longer shows.
            previewImage.controller = null
            holder.controller4 = null
        }

        inner class ResourcesHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private val newTagView: NewTagView = itemView.findViewById(R.id.newTagView)
            val previewImage: ImageView = itemView.findViewById(R.id.group_image_preview)
            private val nameText: TextView = itemView.findViewById(R.id.group_name)
            private val sizeText: TextView = itemView.findViewById(R.id.group_size)
            private val downloadButton: ButtonProgressView = itemView.findViewById(R.id.group_download)

            private var entity: StickerGifEntity? = null
            private var localPath: String? = null
            /**
             * Keeps the last controller set by loadPreview so clearFresco can stop its animation.
             */
            var controller4: AbstractDraweeController<*, *>? = null

            init {
                itemView.setOnClickListener(this)
                downloadButton.setOnClickListener(this)
                // The failure image is set only when the flag says the layout uses a
                // SimpleDraweeView.
                if (EditorConfigProvider.isTransitionEnabled()) {
                    previewImage as SimpleDraweeView
                    previewImage.hierarchy.setFailureImage(R.mipmap.sticker_load_fail)
                }
                val statusText = downloadButton.findViewById<TextView>(R.id.tv_progress)
                // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
                // to avoid scaling it twice.
                statusText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, mActivity.resources.getDimension(R.dimen.sp_12)
                )
            }

            fun bind(position: Int) {
                // entity stays null when items is null, and then only updateDownloadState runs.
                entity = items?.get(position)

                if (entity != null && entity !is ResourceBean.GroupBean) {
                    val entity = entity as StickerGifEntity
                    nameText.text = ThemeUtils.replaceYearWithCurrent(
                        (try {
                            // The display name is looked up as a string resource name; a missing
                            // name gives id 0, getString(0) throws, and the raw display name is
                            // shown instead.
                            getString(
                                entity.getDisplayName().let {
                                    resources.getIdentifier(
                                        it, "string", MyApplication.getInstance().packageName
                                    )
                                },
                            )
                        } catch (e: Exception) {
                            entity.getDisplayName()
                        })
                    )
                    sizeText.text = String.format(
                        activity!!.getString(R.string.p_sticker_amount),
                        entity.count
                    )
                    loadPreview()
                    // Set after the preview is loaded and read by updateDownloadState for group
                    // beans.
                    localPath = DownloadManager.localPathOf(entity.url)
                } else if (entity is ResourceBean.GroupBean) {
                    val group: ResourceBean.GroupBean = entity as ResourceBean.GroupBean
                    // Type 0 uses the Background folder and type 1 the Sticker folder, e.g. group
                    // "Cats" with type 1 gives ROOT_PATH/Sticker/Cats; other types leave size null
                    // and localPath unchanged.
                    val size = when (resourceType) {
                        0 -> {
                            localPath = "${DownloadManager.ROOT_PATH}/Background/${group.group_name}"
                            String.format(
                                activity!!.getString(R.string.p_background_amount), group.dataList.size
                            )
                        }

                        1 -> {
                            localPath = "${DownloadManager.ROOT_PATH}/Sticker/${group.group_name}"
                            String.format(
                                activity!!.getString(R.string.p_sticker_amount), group.dataList.size
                            )
                        }

                        else -> null
                    }
                    Analytics.track()
                    var groupName = LanguageManager.localizeGroupName(activity!!, group.group_name)//获取本地化的分组名
                    // Falls back to template name localization only when group name localization
                    // returned the name unchanged.
                    if (groupName == group.group_name) groupName = TemplateNameUtils.localizeTemplateName(activity, group.group_name)
                    nameText.text = ThemeUtils.replaceYearWithCurrent(groupName)
                    sizeText.text = size
                    loadPreview()
                }
                // Runs on every bind, whatever branch was taken above.
                updateDownloadState()
            }

            fun loadPreview() {
                if (EditorConfigProvider.isTransitionEnabled()) {
                    val url: String
                    if (entity != null && entity !is ResourceBean.GroupBean) {
                        // Sticker previews come from the local download folder as
                        // <group_name>_banner.
                        url = "${DownloadRoot.PATH}/pag_sticker/${(entity as StickerGifEntity).group_name}" + "_banner"
                    } else if (entity is ResourceBean.GroupBean) {
                        url = DownloadRoot.BASE_URL + (entity as ResourceBean.GroupBean).preview_bg_url
                    } else {
                        return
                    }

                    // Only the last path segment is URL-encoded
                    val index = url.lastIndexOf("/")
                    // For example "…/pag_sticker/My Pack_banner" becomes
                    // "…/pag_sticker/My%20Pack_banner", while earlier slashes stay unencoded.
                    val uri = Uri.parse(url.substring(0, index) + "/" + Uri.encode(url.substring(index + 1)))
                    // Passing the view's current controller lets Fresco reuse it instead of
                    // building a new one.
                    val request = requestOptions.setOldController((previewImage as SimpleDraweeView).controller)
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(imageOptions).build())
                        .build()

                    // Stored for clearFresco.
                    controller4 = request
                    (previewImage as SimpleDraweeView).controller = controller4
                } else {
                    // Without the flag, the same two sources are loaded through ImageLoader
                    // instead of Fresco.
                    if (entity != null && entity !is ResourceBean.GroupBean) {
                        ImageLoader.load(activity, "${DownloadRoot.PATH}/pag_sticker/${(entity as StickerGifEntity).group_name}" + "_banner", previewImage, 0)
                    } else if (entity is ResourceBean.GroupBean) {
                        ImageLoader.load(activity, DownloadRoot.BASE_URL + (entity as ResourceBean.GroupBean).preview_bg_url, previewImage, 0)
                    }
                }
            }

            fun updateDownloadState() {
                // A sticker gives one URL; a group gives one BASE_URL-prefixed URL per dataList
                // item.
                val urls = ArrayList<String>()
                val status: Int
                if (entity != null && entity !is ResourceBean.GroupBean) {
                    val entity = entity as StickerGifEntity
                    urls.add(entity.url)
                    status = DownloadManager.stateOf(entity.url)
                } else {
                    val group: ResourceBean.GroupBean = entity as ResourceBean.GroupBean
                    val dataList = group.dataList
                    for (bean in dataList) {
                        urls.add(DownloadRoot.BASE_URL + bean.url)
                    }
                    // A group's state is worked out from its name, its local folder and all its
                    // item URLs.
                    status = DownloadManager.getState(group.group_name, listOf(localPath), urls)
                }
                // Status 3 sets button state 2 and every other status sets 0; these are the two
                // states onClick acts on.
                when (status) {
                    0, 1, 2 -> {
                        downloadButton.state = 0
                    }
                    3 -> downloadButton.state = 2
                    else -> downloadButton.state = 0
                }
                if (entity is ResourceBean.GroupBean) {
                    // Only group beans change the tag: visible when uploaded within 30 days
                    // (30·24·60·60·1000 = 2,592,000,000 ms) and status is not 3.
                    newTagView.visibility =
                        if (System.currentTimeMillis() - (entity as ResourceBean.GroupBean).uploadTime < 30L * 24 * 60 * 60 * 1000 && status != 3) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            }

            override fun onClick(v: View) {
                val position = bindingAdapterPosition
                // On the button, state 0 opens details and state 2 uses the group directly; any
                // other state does nothing, while a tap anywhere else on the row always opens
                // details.
                if (v.id == R.id.group_download) {
                    if (downloadButton.state == 0) {
                        openDetails(position)
                    } else if (downloadButton.state == 2) {
                        onUseGroupResult(entity?.group_name, false)
                    }
                } else {
                    openDetails(position)
                }
            }

            fun openDetails(position: Int) {
                selectedPosition = position
                // An entity without a path opens ShopDetailsActivity, otherwise
                // PagShopDetailsActivity; both get the entity as a Serializable extra and report
                // back under requestCode.
                if (entity?.path == null) {
                    val intent = Intent(activity, ShopDetailsActivity::class.java)
                    intent.putExtra("key_resource_type", resourceType)
                    intent.putExtra("key_group_bean", entity as java.io.Serializable)
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent = Intent(activity, PagShopDetailsActivity::class.java)
                    intent.putExtra("key_resource_type", resourceType)
                    intent.putExtra("key_group_bean", entity as java.io.Serializable)
                    startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    companion object

}
