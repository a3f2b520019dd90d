/*
 * Shows the sticker groups in a vertical list and hands the chosen group on, based on a mode set
 * from the fragment arguments. onBindView sets up the RecyclerView, then loads the resource
 * catalog on the IO dispatcher and attaches the adapter back on the main thread. Each holder shows
 * a group's name, item count, preview and download state. Tapping a row opens a details screen
 * with request code 37. onActivityResult receives that result, passes any returned group to
 * chooseGroup, and refreshes every row's download state through the "download_state" payload.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.photoeditor.activity.ShopDetailsActivity
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.photoeditor.model.resource.ResourceRepository
import com.prisario.photoeditor.model.download.ButtonProgressView
import download.DownloadRoot
import download.DownloadManager
import com.prisario.photoeditor.utils.FrameTypeNames
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.photoeditor.view.NewTagView
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.utils.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class StickerFragment : BaseFragment() {
    override val layoutId: Int = R.layout.layout_resources_pager

    private var adapter: ShopResourcesAdapter? = null
    private var resourceBean: ResourceBean? = null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing argument or null arguments both give "default". Any other value makes
        // chooseGroup return the group to the caller instead of opening clip selection.
        mode = arguments?.getString("mode","default") ?: "default"
    }

    override fun onBindView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        rvSticker = view as RecyclerView
        rvSticker.layoutManager = LinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false)
        // The same 8 dp value, converted to pixels, is passed as the spacing and as both trailing
        // values of the decoration.
        val spacingUnit = DensityUtil.dp2px(getBaseActivity(), 8F)
        rvSticker.addItemDecoration(
            LinearItemDecoration(
                spacingUnit,
                false,
                true,
                spacingUnit,
                spacingUnit
            )
        )
        // lifecycleScope resumes on the main dispatcher after withContext returns, so the adapter
        // is attached on the UI thread. Only the repository load runs on IO.
        lifecycleScope.launch {
            withContext(Dispatchers.IO){
                resourceBean = ResourceRepository.loadResourceBean(getBaseActivity())
            }
            // Type 1 selects the sticker text and the Sticker download folder in bindData. The !!
            // throws if the repository returned null.
            adapter = ShopResourcesAdapter(1, resourceBean!!.stickers)
            rvSticker.adapter = adapter
        }
    }
    /**
     * Assigned in onBindView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rvSticker: RecyclerView

    /**
     * Set in initData, which must run before chooseGroup reads it.
     */
    lateinit var mode :String

    /**
     * A null group name is ignored.
     */
    fun handleGroupResult(groupName: String?, fromTemplate: Boolean) {
        if (groupName != null) chooseGroup(groupName)
    }

    /**
     * In "default" mode this opens SelectClipActivity with the group. In any other mode it returns
     * RESULT_OK with the group under "group" and finishes the host activity.
     */
    fun chooseGroup(group: String) {
        if (mode == "default") {
            val intent = Intent(requireContext(), SelectClipActivity::class.java)
            intent.putExtra("group", group)
            startActivity(intent)
        } else {
            val activity = requireActivity()
            val intent = Intent()
            intent.putExtra("group", group)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * 37 matches the request code used in openDetails, and the details screen returns its group
     * under "key_use_group". The payload refresh runs for every result, cancelled ones included,
     * so downloads made on the details screen show up without a full rebind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 37) && resultCode == Activity.RESULT_OK) handleGroupResult(
            data!!.getStringExtra("key_use_group"),
            true
        )
        adapter?.notifyItemRangeChanged(0, adapter!!.itemCount, "download_state")
    }

    /**
     * resourceType 1 means stickers and 0 means backgrounds. Any other value leaves the
     * description and download path null.
     */
    inner class ShopResourcesAdapter(
        private val resourceType: Int,
        private val groups: List<ResourceBean.GroupBean>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedPosition = 0

        fun createResourcesHolder(viewGroup: ViewGroup, viewType: Int): ResourcesHolder {
            val inflater = LayoutInflater.from(activity)
            val contentView = inflater.inflate(R.layout.item_more_group, viewGroup, false)
            return ResourcesHolder(contentView)
        }

        fun bindHolder(groupHolder: ResourcesHolder, position: Int) {
            groupHolder.bindData(position)
        }

        /**
         * A "download_state" payload only re-reads the download state. Other payloads go to the
         * base adapter, which falls back to the full two-argument bind.
         */
        fun bindHolderWithPayloads(
            holder: ResourcesHolder, position: Int, payloads: MutableList<Any>
        ) {
            if (payloads.contains("download_state")) holder.refreshDownloadState() else super.onBindViewHolder(
                holder, position, payloads
            )
        }


        override fun getItemCount(): Int {
            // A null group list is treated as empty, so nothing is bound.
            return if (groups == null) 0 else groups.size
        }


        inner class ResourcesHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            private var groupBean: ResourceBean.GroupBean? = null
            private var downloadPath: String? = null
            private val newTagView: NewTagView = itemView.findViewById(R.id.newTagView)
            private val previewImage: ImageView = itemView.findViewById(R.id.group_image_preview)
            private val nameView: TextView = itemView.findViewById(R.id.group_name)
            private val sizeView: TextView = itemView.findViewById(R.id.group_size)
            private val downloadButton: ButtonProgressView = itemView.findViewById(R.id.group_download)


            /**
             * Each item URL is prefixed with BASE_URL and checked together with the group name and
             * local folder. The 30-day window is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. That
             * product needs the Long literal, since it exceeds Int's maximum.
             */
            fun refreshDownloadState() {
                val downloadNames = ArrayList<String>()
                for (data in groupBean!!.dataList) downloadNames.add(DownloadRoot.BASE_URL + data.url)
                val state = DownloadManager.getDownloadState(
                    groupBean!!.group_name, downloadPath, downloadNames
                )
                // a fully downloaded group (state 3) switches the button to its "use" state
                when (state) {
                    3 -> downloadButton.setState(2)
                    else -> downloadButton.setState(0)
                }
                // groups uploaded within the last 30 days and not yet downloaded show the new tag
                val showNew =
                    System.currentTimeMillis() - groupBean!!.uploadTime < 30L * 24 * 60 * 60 * 1000 && state != 3
                newTagView.visibility = if (showNew) View.VISIBLE else View.GONE
            }

            fun bindData(position: Int) {
                // Only called for positions below getItemCount, so groups is non-null here.
                groupBean = groups!![position]
                var groupDesc: String? = null
                // For example, a sticker group with 12 items formats p_sticker_amount with 12 and
                // uses the path downloadRoot/Sticker/<group_name>.
                if (resourceType == 1) {
                    val amountF =
                        activity!!.getString(R.string.p_sticker_amount)
                    groupDesc = String.format(amountF, groupBean!!.dataList.size)
                    downloadPath = "${DownloadManager.downloadRoot}/Sticker/${groupBean!!.group_name}"
                } else if (resourceType == 0) {
                    val amountF =
                        activity!!.getString(R.string.p_background_amount)
                    groupDesc = String.format(amountF, groupBean!!.dataList.size)
                    downloadPath = "${DownloadManager.downloadRoot}/Background/${groupBean!!.group_name}"
                }
                nameView.text = FrameTypeNames.getLocalizedName(
                    activity, groupBean!!.group_name
                )
                sizeView.text = groupDesc
                ImageLoader.loadRoundImage(
                    activity, DownloadRoot.BASE_URL + groupBean!!.preview_bg_url, previewImage, 8
                )
                // Called last, because the state lookup needs the downloadPath set above.
                refreshDownloadState()
            }

            /**
             * The group travels as a Parcelable extra. The reply arrives in the fragment's
             * onActivityResult with code 37.
             */
            fun openDetails(position: Int) {
                selectedPosition = position
                val intent = Intent(activity, ShopDetailsActivity::class.java)
                intent.putExtra("key_resource_type", resourceType)
                intent.putExtra("key_group_bean", groupBean as Parcelable?)
                startActivityForResult(intent, 37)
            }

            /**
             * Body taps, and button taps while the button is in state 0, open the details screen.
             * A button in state 2 uses the group directly. Any other button state does nothing.
             */
            override fun onClick(v: View) {
                val position = adapterPosition
                if (v.id == R.id.group_download && downloadButton.getState() != 0) {
                    if (downloadButton.getState() == 2) {
                        groupBean!!.group_name?.let { this@StickerFragment.handleGroupResult(it, false) }
                    }
                } else {
                    openDetails(position)
                }
            }

            /**
             * One listener serves both the row and the button, and onClick tells them apart by
             * view id.
             */
            init {
                itemView.setOnClickListener(this)
                downloadButton.setOnClickListener(this)
            }
        }

        /**
         * The adapter has a single view type, so viewType is not used to choose a layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder {
            return createResourcesHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as ResourcesHolder, position)
        }
        /**
         * Both bind paths cast to ResourcesHolder, which is the only holder type
         * onCreateViewHolder creates.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            bindHolderWithPayloads(holder as ResourcesHolder, position, payloads)
        }

    }

}
