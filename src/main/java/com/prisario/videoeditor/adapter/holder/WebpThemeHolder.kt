/*
 * Shows slideshow themes as a staggered grid of previews, loaded with Glide on API 28 and up and
 * with Fresco below that. WebpThemeHolder sets up the RecyclerView and builds PVTThemeAdapter. The
 * adapter's PagThemeHolder items each bind one entity's preview and, while the host is picking a
 * theme, open the preview screen through the shared launcher. When isGridEnabled is true,
 * SpacerLayout reserves three empty slots in every 18 adapter positions. The adapter then converts
 * between adapter and data positions when counting, typing and binding. shouldShowItem decides per
 * data position whether an item keeps its own ratio and, below API 28, gets the animated request.
 */
package com.prisario.videoeditor.adapter.holder

import media.view.Analytics
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import theme.ThemeRepository
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.prisario.adv.NativeAdsContainer
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.ThemeState
import com.prisario.videoeditor.activity.PickThemeActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.view.square.SquareFrameLayout
import org.greenrobot.eventbus.Subscribe
import app.global.ThemeManager
import com.prisario.videoeditor.view.square.SquareRatio
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.ScreenUtil
import java.util.WeakHashMap

open class WebpThemeHolder : TypeThemeHolder {
    private val previewResultCallback: ActivityResultCallback<Pair<Boolean, Int>>

    private val nativeAdsContainers: Set<NativeAdsContainer>

    val previewLauncher: ActivityResultLauncher<Pair<String, Int>>

    /**
     * When true, item counts, view types and bind positions go through SpacerLayout; when false,
     * adapter and data positions are the same.
     */
    var isGridEnabled: Boolean = false
        private set

    private val gridLayoutManager: StaggeredGridLayoutManager

    // For ads
    class NativeAdHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Maps adapter positions to data positions: every block of 18 adapter slots holds spacers at 2, 6 and 12.
    object SpacerLayout {
        /**
         * Offsets within each 18-slot block that hold no data, so each block carries 15 data
         * items.
         */
        private val spacerPattern = intArrayOf(2, 6, 12)
        private val spacerTable: IntArray

        /**
         * Fills a prefix count of spacers at or before each offset: offsets 0–1 give 0, 2–5 give
         * 1, 6–11 give 2, and 12–17 give 3.
         */
        init {
            val table = IntArray(18)
            var currentSpacersInCycle = 0
            for (i in 0 until 18) {
                if (i in spacerPattern) currentSpacersInCycle++
                table[i] = currentSpacersInCycle
            }
            spacerTable = table
        }

        /**
         * Returns -1 for a spacer slot. Otherwise it subtracts the spacers from earlier blocks and
         * from this block. Example: y = 7 has one block of 0 and table[7] = 2, so it maps to data
         * 5; y = 19 gives 3 + 0 spacers, so it maps to data 16.
         */
        fun toDataIndex(y: Int): Int {
            if (isSpacerPosition(y)) return -1
            val cycle = y / 18
            val localOffset = y % 18
            val spacersBefore = cycle * spacerPattern.size + spacerTable[localOffset]
            return y - spacersBefore
        }

        /**
         * Turns a data count into the adapter slots needed to hold it; getItemCount uses this.
         * Whole 15-item blocks take 18 slots each. The remainder is placed by walking the offsets
         * and skipping spacers. Example: 16 items are one block plus 1, so 18 + 1 = 19 slots. 3
         * items walk offsets 0, 1 and 3, so they need 4 slots. Zero or negative input returns 0.
         */
        fun toAdapterIndex(dataIndex: Int): Int {
            if (dataIndex <= 0) return 0
            val adjustedCycle = dataIndex / 15
            val remainingData = dataIndex % 15
            var adapterPos = adjustedCycle * 18
            if (remainingData > 0) {
                var count = 0
                var i = 0
                // The loop ends just after the slot that holds the last remaining item, so i is
                // the number of offsets used in the partial block.
                while (remainingData > count) {
                    if (!isSpacerPosition(i)) {
                        count++
                    }
                    i++
                }
                adapterPos += i
            }
            while (isSpacerPosition(adapterPos - 1)) {
                adapterPos -= 1
            }
            return adapterPos
        }

        fun isSpacerPosition(adapterPos: Int): Boolean {
            // Only the offset within a block matters. Negative positions give a negative
            // remainder, so they never count as spacers.
            return adapterPos % 18 in spacerPattern
        }
    }

    class PagThemeHolder(
        itemView: View,
        mActivity: BaseActivity,
        private val previewLauncher: ActivityResultLauncher<Pair<String, Int>>,
        private val useGridPosition: Boolean,
    ) : ThemeHolder(itemView, mActivity) {
        val squareLayout: SquareFrameLayout = itemView.findViewById<SquareFrameLayout>(R.id.squareLayout)

        var controller: DraweeController? = null

        @DrawableRes
        var placeholderRes: Int = 0

        /**
         * The theme type's repository name goes with the position, falling back to "hot" when
         * there is no name.
         */
        fun launchPreview(position: Int) {
            previewLauncher.launch(Pair(ThemeRepository.nameOf(themeType) ?: "hot", position))
        }

        /**
         * Returns early for a destroyed activity or a null entity. On API 28+, Glide loads
         * pagPreviewPath into PreviewTarget. Below that, Fresco gets one of two controllers. Items
         * that shouldShowItem accepts get requestOn, which auto-plays the animated preview. The
         * others get requestOff with the static resRequestPath.
         */
        fun bindPreview(entity: SlideshowEntity?, position: Int) {
            if (activity.isDestroyed) return
            entity ?: return
            val isEventPage = activity.isLightStatusBar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val glide = Glide.with(activity)
                    .load(entity.pagPreviewPath)
                    .let {
                        if (entity.isHot) {
                            // The signature is part of Glide's cache key, so a hot entry is cached
                            // apart from a normal entry with the same path.
                            it.signature(hotTag)
                        } else {
                            it
                        }
                    }
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                glide.into(PreviewTarget(themeIcon))
            } else {
                controller = if (shouldShowItem(position)) {
                    // Both builders are shared by every holder and changed on each bind, so the
                    // old controller and image request are set here before build(). Passing the
                    // old controller lets Fresco reuse it for this view.
                    val requestBuilder = (requestOn.setOldController((themeIcon as SimpleDraweeView).controller))
                    val pagPreviewPath = this.entity!!.pagPreviewPath
                    if (pagPreviewPath != null) {
                        // Only the part after the last slash is percent-encoded, so spaces or
                        // other reserved characters in the file name become escapes while the
                        // scheme and folder separators stay as they are.
                        val slash = pagPreviewPath.lastIndexOf("/")
                        val folder = pagPreviewPath.substring(0, slash)
                        val fileName = pagPreviewPath.substring(slash + 1)
                        requestBuilder.setImageRequest(
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse(folder + "/" + Uri.encode(fileName)))
                                .setImageDecodeOptions(imageOptions)
                                .setResizeOptions(sizeByRatio[entity.previewType])
                                .build(),
                        )
                    }
                    requestBuilder.build()
                } else {
                    val requestBuilder = (requestOff.setOldController((themeIcon as SimpleDraweeView).controller))
                    val resRequestPath = this.entity!!.resRequestPath!!
                    val slash = resRequestPath.lastIndexOf("/")
                    val folder = resRequestPath.substring(0, slash)
                    val fileName = resRequestPath.substring(slash + 1)
                    requestBuilder.setImageRequest(
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(folder + "/" + Uri.encode(fileName)))
                            .setImageDecodeOptions(imageOptions)
                            .setResizeOptions(sizeByRatio[entity.previewType])
                            .build(),
                    )
                        .build()
                }
                (themeIcon as SimpleDraweeView).setController(controller)
            }
        }

        /**
         * In pick mode the preview gets a data position: in grid mode the bound adapter position
         * is first passed through SpacerLayout.toDataIndex. Outside pick mode the normal theme
         * click runs.
         */
        fun handleClick(entity: SlideshowEntity) {
            if (this.isPickTheme) {
                this.launchPreview(if (useGridPosition) SpacerLayout.toDataIndex(bindingAdapterPosition) else bindingAdapterPosition)
            } else {
                onThemeClick()
            }
        }

        /**
         * True only when the host is a PickThemeActivity whose pickMode is 0.
         */
        val isPickTheme: Boolean
            get() {
                return (activity is PickThemeActivity<*>) &&
                        ((activity as PickThemeActivity<*>).pickMode == 0)
            }

        override fun onClick(v: View) {
            // The download icon keeps the base click handling; a click anywhere else in the item
            // counts as a theme click.
            if (v.getId() == R.id.download_icon) {
                super.onClick(v)
            } else {
                handleClick(entity!!)
            }
        }

        // Path updates are ignored; previews are loaded in bindPreview.
        fun onPathUpdated(path: String, anim: Boolean, force: Boolean) {
        }

        fun onRecycled() {
            themeIcon.hideView()
        }

        /**
         * Puts each load stage's drawable straight into the ImageView.
         */
        class PreviewTarget internal constructor(imageView: ImageView) : com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.setImageDrawable(errorDrawable);
            }

            override fun onResourceLoading(placeholder: Drawable?) {
                view.setImageDrawable(placeholder);
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                view.setImageDrawable(placeholder);
            }

            override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                view.setImageDrawable(resource);
                // start() is called here so an animated preview plays once it arrives.
                if (resource is AnimatedImageDrawable) {
                    resource.start()
                }
            }
        }
    }

    public override fun createAdapter(): PVTThemeAdapter {
        return PVTThemeAdapter()
    }

    override fun setupLayoutManager() {
        // Installs the staggered grid created in the constructor.
        recyclerView.setLayoutManager(this.gridLayoutManager)
    }

    // Re-declared so the subscriber annotation applies to this class.
    @Subscribe
    override fun onDownloadStateChange(state: ThemeState) {
        super.onDownloadStateChange(state)
    }

    open inner class PVTThemeAdapter() : ThemeAdapter() {
        /**
         * layoutId() returns this for inflating each item.
         */
        override val itemLayoutRes = R.layout.item_all_theme_webp
        private val holderCache = WeakHashMap<PagThemeHolder, Any>()

        fun layoutId(): Int {
            return itemLayoutRes
        }

        /**
         * Installs the grid and reports it when themes arrive and there is no layout manager yet.
         * For an empty or null list it stops any scroll and detaches the staggered manager. In
         * both cases the list is replaced and the whole adapter is refreshed.
         */
        override fun updateThemes(entities: List<SlideshowEntity>?) {
            if (!entities.isNullOrEmpty()) {
                if (recyclerView.layoutManager == null) {
                    setupLayoutManager()
                    Analytics.report()
                }
            } else {
                recyclerView.stopScroll()
                if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                    recyclerView.setLayoutManager(null)
                    Analytics.report()
                }
            }
            setThemesSilently(entities)
            notifyDataSetChanged()
        }

        fun toDataPosition(y: Int): Int {
            return SpacerLayout.toDataIndex(y)
        }

        fun toAdapterPosition(y: Int): Int {
            return SpacerLayout.toAdapterIndex(y)
        }

        override fun getItemCount(): Int {
            val rawCount = super.getItemCount()
            // Example: 16 themes in grid mode give 19 slots, three of them spacers.
            return if (isGridEnabled) toAdapterPosition(rawCount) else rawCount
        }

        override fun getItemViewType(position: Int): Int {
            // Spacer slots return -1 straight away. Other slots are read by data position.
            val adsPosition = if (isGridEnabled && isSpacerPosition(position)) {
                return -1
            } else (if (isGridEnabled) toDataPosition(position) else position)
            // Items that shouldShowItem rejects always use the 3:4 type, whatever their own
            // previewType is. A null list or entry also falls back to 3:4.
            if (!shouldShowItem(adsPosition)) {
                return RatioType._3_4.key;
            }
            return (themesList?.get(adsPosition)?.previewType ?: RatioType._3_4).key
        }

        fun isSpacerPosition(position: Int): Boolean {
            return SpacerLayout.isSpacerPosition(position)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The base bind always gets a data position.
            if (isGridEnabled) super.onBindViewHolder(holder, toDataPosition(position)) else super.onBindViewHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The spacer view type -1 has no holder layout, so creating one throws.
            if (isGridEnabled && viewType == -1) {
                throw NotImplementedError()
            }
            return PagThemeHolder(
                activity.getLayoutInflater().inflate(layoutId(), parent, false),
                activity,
                previewLauncher,
                isGridEnabled
            ).also { holder ->
                (holderCache.put(holder, this@PVTThemeAdapter))
                // The view type is the ratio key from getItemViewType. The square layout's height
                // factor is its inverse, 1 / value.
                val ratioType = RatioType.getRatioTypeForPreview(viewType)
                holder.squareLayout.setSquare(
                    SquareRatio.of(
                        0,
                        1.0f / ratioType.value
                    )
                )
                // The placeholder icon depends on the ratio and on whether the host uses a light
                // status bar.
                holder.placeholderRes =
                    EditorConfigProvider.getRatioIconRes(ratioType, !holder.activity.isLightStatusBar)
                // Below API 28 the Fresco view shows the placeholder from its hierarchy. On 28+
                // the Glide request supplies it in bindPreview.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                    (holder.themeIcon as SimpleDraweeView).hierarchy.setPlaceholderImage(holder.placeholderRes)
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (holder !is PagThemeHolder) return
            // Clearing the Fresco controller detaches the old image from the recycled view, and
            // the holder's reference to it is dropped as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                (holder.themeIcon as SimpleDraweeView).setController(null)
                holder.controller = null
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (activity.isDestroyed) return
            if (holder !is PagThemeHolder) return
            val realPosition = if (isGridEnabled) toDataPosition(position) else position
            // A "refresh_render" payload only reloads the preview and skips the base bind. Both
            // paths index themesList by data position.
            if (payloads.contains("refresh_render")) {
                holder.bindPreview(themesList!![realPosition], realPosition)
                return
            } else {
                super.onBindViewHolder(holder, position, payloads)
                holder.bindPreview(themesList!![realPosition], realPosition)
            }
        }
    }

    constructor(
        layoutInflater: LayoutInflater,
        mActivity: BaseActivity,
        previewLauncher: ActivityResultLauncher<Pair<String, Int>>,
        mNativeAdsContainers: Set<NativeAdsContainer>,
    ) : this(
        layoutInflater.inflate(layoutResId, null, false).also {
            // With no parent at inflation the view has no layout params, so it is set to
            // MATCH_PARENT in both directions.
            it.layoutParams = ViewGroup.LayoutParams(-1, -1)
        },
        mActivity,
        previewLauncher,
        mNativeAdsContainers,
    )

    constructor(
        itemView: View,
        mActivity: BaseActivity,
        previewLauncher: ActivityResultLauncher<Pair<String, Int>>,
        mNativeAdsContainers: Set<NativeAdsContainer>,
    ) : super(itemView, mActivity) {
        // Common UI setups
        recyclerView.setItemViewCacheSize(4)

        this.previewLauncher = previewLauncher
        this.nativeAdsContainers = mNativeAdsContainers

        // Large screens get three columns; all others get two.
        val spanCount = if (ScreenUtil.isLargeScreen(mActivity)) 3 else 2
        val glm = StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL).apply {
            setItemPrefetchEnabled(true)
        }
        this.gridLayoutManager = glm
        (this.recyclerView.getItemAnimator() as? DefaultItemAnimator)?.supportsChangeAnimations = false

        // The callback ignores the result pair and only reruns onDownloadStateChange for this
        // holder's theme type.
        previewResultCallback = ActivityResultCallback { pair -> onPreviewResult(this, pair) }
    }

    companion object {
        @LayoutRes
        private val layoutResId = R.layout.layout_recyclerview_webptheme

        val hotTag: com.bumptech.glide.signature.ObjectKey = com.bumptech.glide.signature.ObjectKey("hot")

        /**
         * Read once when the companion is first initialised, so later changes in ThemeManager do
         * not affect shouldShowItem.
         */
        val isAdsEnabled: Boolean =
            ThemeManager.getInstance(MyApplication.getInstance()).isEnabled()

        /**
         * The animated builder: it keeps the last image if a load fails and plays animations by
         * itself.
         */
        private val requestOn: PipelineDraweeControllerBuilder by lazy {
            Fresco.newDraweeControllerBuilder()
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)
        }

        /**
         * The static builder: it keeps no image on failure and never plays animations.
         */
        private val requestOff: PipelineDraweeControllerBuilder by lazy {
            Fresco.newDraweeControllerBuilder()
                .setRetainImageOnFailure(false)
                .setAutoPlayAnimations(false)
        }

        /**
         * Not forcing a static image lets Fresco decode every frame of an animated preview.
         */
        val imageOptions: ImageDecodeOptions by lazy {
            ImageDecodeOptions.newBuilder()
                .setForceStaticImage(false)
                .build()
        }

        /**
         * Decode sizes are 135 pixels wide and 135 / value tall for each ratio. For example, a
         * value of 0.5 would give 135 × 270. A previewType missing from this map gives no resize
         * options.
         */
        val sizeByRatio: Map<RatioType, ResizeOptions> by lazy {
            mapOf(
                RatioType._1_1 to ResizeOptions(defaultItemSize, defaultItemSize),
                RatioType._16_9 to ResizeOptions(defaultItemSize, (defaultItemSize / RatioType._16_9.value).toInt()),
                RatioType._3_4 to ResizeOptions(defaultItemSize, (defaultItemSize / RatioType._3_4.value).toInt()),
                RatioType._4_3 to ResizeOptions(defaultItemSize, (defaultItemSize / RatioType._4_3.value).toInt()),
                RatioType._9_16 to ResizeOptions(defaultItemSize, (defaultItemSize / RatioType._9_16.value).toInt()),
            )
        }

        val defaultItemSize: Int by lazy {
            135
        }

        private fun onPreviewResult(holder: WebpThemeHolder, pair: Pair<Boolean, Int>) {
            holder.onDownloadStateChange(ThemeState(holder.themeType, holder.themeType))
        }

        /**
         * Takes data positions. With ads disabled, every item passes. Below 20, every fourth item
         * fails (3, 7, 11, …). From 20 to 39 only even positions pass. From 40 on, only positions
         * with remainder 1 mod 4 pass, such as 41 and 45.
         */
        fun shouldShowItem(position: Int): Boolean {
            if (!isAdsEnabled) return true
            if (position < 20) {
                return position % 4 < 3
            }
            if (position in 20 until 40) {
                return position % 2 == 0
            }
            return position % 4 == 1
        }
    }
}
