/*
 * Shows a staggered grid of theme previews and opens a theme preview screen when an entry is
 * tapped. On API 28 and above, previews load through Glide into a custom target, and their
 * AnimatedImageDrawables are started or stopped with the view lifecycle. Below API 28, each holder
 * builds a Fresco controller whose request and autoplay setting depend on the item's position.
 * clearFresco and reloadFresco form a pair around the preview launch: clearing stops and blanks
 * every tracked holder, and reloading rebinds all items with the "refresh_render" payload. The
 * adapter's weak holderMap is the shared state that lets the fragment reach every holder it has
 * created.
 */
package com.prisario.videoeditor.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.global.ThemeManager
import media.view.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.activity.PickThemeActivity
import com.prisario.videoeditor.activity.ThemePreviewActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.view.square.SquareFrameLayout
import com.prisario.videoeditor.view.square.SquareRatio
import java.util.WeakHashMap
import org.greenrobot.eventbus.Subscribe
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import photo.video.maker.music.slideshow.R
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import theme.ThemeRepository
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.interfaces.DraweeController
import com.prisario.videoeditor.utils.ScreenUtil
import logging.ErrorLogger

open class WebpThemeFragment : TypeThemeFragment() {

    /**
     * Pairs clearFresco with reloadFresco. Clearing sets it to true, and reloading acts only while
     * it is true and then resets it, so repeated calls in a row do nothing.
     */
    private var frescoCleared = false

    /**
     * Read once, on first use, for each fragment instance, so a later change in ThemeManager is
     * not seen here. When this is false, isPagPosition treats every position as animated.
     */
    val isFrescoEnabled by lazy {
        ThemeManager.getInstance(MyApplication.instance).isFrescoEnabled()
    }

    /**
     * Needs a created view. It walks every holder still held weakly in holderMap, stops the
     * animatable of the holder's stored controller, and sets a null URI so the Drawee drops its
     * image.
     */
    fun clearFresco() {
        if (isFrescoEnabled && rootView != null && !frescoCleared) {
            ErrorLogger.log("Webp", "clearFresco ${this.hashCode()}")
            (adapter as PVTThemeAdapter?)?.let {
                it.holderMap.forEach {
                    it.key.getController3()?.animatable?.stop()
                    (it.key.itemIcon as SimpleDraweeView).setImageURI(null as Uri?)
                }
            }
            frescoCleared = true
        }
    }

    /**
     * The "refresh_render" payload makes onBindViewHolder call only bindPreview over the whole
     * range. The rest of each item's binding is skipped.
     */
    fun reloadFresco() {
        if (isFrescoEnabled && frescoCleared) {
            ErrorLogger.log("Webp", "reloadFresco ${this.hashCode()}")
            adapter?.let { it.notifyItemRangeChanged(0, it.itemCount, "refresh_render") }
            frescoCleared = false
        }
    }

    /**
     * The result pair is ignored. Whatever the preview screen returns, an event for the current
     * themeType is passed to onDownloadStateChange so the list state is refreshed.
     */
    private val previewResultCallback = ActivityResultCallback<Pair<Boolean, Int>> {
        val event = LifecycleOwnerEvent.create(this, themeType)
        onDownloadStateChange(event)
    }

    /**
     * The setter is private. onAttach replaces this value with a new registration that uses the
     * same contract and callback.
     */
    var launcher: ActivityResultLauncher<Pair<String, Int>> =
        registerForActivityResult(ThemePreviewActivity.ThemePreviewContract(), previewResultCallback)
        private set

    /**
     * Clears the Fresco images before the preview screen opens. The key comes from
     * ThemeRepository.keyOf(themeType), falls back to "hot" when that is null, and is sent
     * together with the tapped position.
     */
    open fun launchThemePreview(position: Int) {
        Analytics.track()
        clearFresco()
        launcher.launch(
            Pair(
                (ThemeRepository.keyOf(themeType)
                    ?: "hot"), position
            )
        )
    }

    /**
     * Glide target that puts the drawable for each load state straight into the ImageView. An
     * AnimatedImageDrawable does not animate until start() is called, so it is started when it
     * becomes ready.
     */
    private class DrawableImageTarget(view: ImageView) :
        com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(view) {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            view.setImageDrawable(resource)
            if (resource is AnimatedImageDrawable) {
                resource.start()
            }
        }

        /**
         * Shows the placeholder when Glide clears the resource, so a reused view does not keep
         * showing the released drawable.
         */
        override fun onResourceCleared(placeholderDrawable: Drawable?) {
            view.setImageDrawable(placeholderDrawable)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setImageDrawable(errorDrawable)
        }

        override fun onResourceLoading(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }

    }

    private val layoutResId = R.layout.layout_recyclerview_webptheme

    override fun getLayoutId(): Int {
        return layoutResId
    }

    /**
     * Only the children currently attached to the layout manager are visited, and it returns at
     * once if there is no layout manager. Drawables that are not animated are left alone. Needs
     * API 28 because AnimatedImageDrawable first appears there.
     */
    @RequiresApi(28)
    fun setAnimatedDrawablesRunning(running: Boolean) {
        Analytics.track()
        val manager = recyclerView.layoutManager ?: return
        for (i in 0 until manager.childCount) {
            val child = manager.getChildAt(i)
            val childViewHolder = recyclerView.getChildViewHolder(child!!)
            val holder = childViewHolder as PVTThemeAdapter.PagThemeHolder?
            val drawable = holder?.itemIcon?.drawable
            if (drawable is AnimatedImageDrawable) {
                if (running) drawable.start() else drawable.stop()
            }
        }
    }

    /**
     * True only when the host is a PickThemeActivity whose pickMode is 0. Any other host returns
     * false.
     */
    open fun isPickThemeMode(): Boolean {
        if (mActivity is PickThemeActivity<*>) {
            if ((mActivity as PickThemeActivity<*>).pickMode == 0) {
                return true
            }
        }
        return false
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it ends with the view. ON_PAUSE stops the
        // visible animations, ON_RESUME restarts them, and other events are ignored.
        if (Build.VERSION.SDK_INT >= 28) {
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_RESUME) {
                    setAnimatedDrawablesRunning(event == Lifecycle.Event.ON_RESUME)
                }
            })
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        launcher = registerForActivityResult(ThemePreviewActivity.ThemePreviewContract(), previewResultCallback)
    }

    /**
     * The annotation lets EventBus deliver the event here. Handling is left to the superclass.
     */
    @Subscribe
    override fun onDownloadStateChange(event: LifecycleOwnerEvent) {
        super.onDownloadStateChange(event)
    }

    override fun createAdapter(): TypeThemeFragment.ThemeAdapter {
        return PVTThemeAdapter(mActivity)
    }

    override fun getItemLayoutId(): Int {
        return itemLayoutResId
    }

    private val itemLayoutResId = R.layout.item_all_theme_webp

    /**
     * Uses 3 columns on a wide screen and 2 otherwise. GAP_HANDLING_NONE keeps items from moving
     * between spans after layout. Turning off change animations stops "refresh_render" updates
     * from playing a change animation.
     */
    override fun updateLayoutManager() {
        val columnCount: Int = if (ScreenUtil.isWideScreen(mActivity)) 3 else 2
        val manager = StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL)
        manager.isItemPrefetchEnabled = true
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        recyclerView.layoutManager = manager
        recyclerView.setHasFixedSize(true)
    }

    /**
     * Target width in pixels for every Fresco resize entry in ratioSizes.
     */
    val thumbnailSize by lazy {
        135
    }

    open inner class PVTThemeAdapter(context: BaseActivity) : TypeThemeFragment.ThemeAdapter(context) {

        /**
         * A single builder is reused for every animated bind. Each bind sets a new old controller
         * and image request before build(). It autoplays animations and keeps the last image if a
         * load fails.
         */
        private val enabledOptions by lazy {
            Fresco.newDraweeControllerBuilder()
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)

        }

        /**
         * Builder for static positions: animations do not autoplay, and the image is not kept when
         * a load fails.
         */
        private val disabledOptions by lazy {
            Fresco.newDraweeControllerBuilder()
                .setRetainImageOnFailure(false)
                .setAutoPlayAnimations(false)
        }

        /**
         * Allows animated images to decode as animations instead of forcing a static frame.
         */
        val previewSize by lazy {
            ImageDecodeOptions.newBuilder()
                .setForceStaticImage(false)
                .build()
        }

        /**
         * Each height is 135 divided by the ratio's value, truncated; for example, a value of 1.5
         * gives ResizeOptions(135, 90). Ratios missing from this map, such as _3_4, look up to
         * null, so no resize is requested.
         */
        val ratioSizes: Map<RatioType, ResizeOptions> by lazy {
            mapOf(
                RatioType._1_1 to ResizeOptions(thumbnailSize, thumbnailSize),
                RatioType._16_9 to ResizeOptions(thumbnailSize, (thumbnailSize / RatioType._16_9.value).toInt()),
                RatioType._3_2 to ResizeOptions(thumbnailSize, (thumbnailSize / RatioType._3_2.value).toInt()),
                RatioType._4_3 to ResizeOptions(thumbnailSize, (thumbnailSize / RatioType._4_3.value).toInt()),
                RatioType._9_16 to ResizeOptions(thumbnailSize, (thumbnailSize / RatioType._9_16.value).toInt())
            )
        }

        // Decides which positions load the animated preview rather than the static resource
        fun isPagPosition(position: Int): Boolean {
            // Traced: with Fresco disabled, every position is true. Below 20, positions 0, 1 and 2
            // of each group of four are true and position 3 is false. From 20 to 39, only even
            // positions are true. From 40 on, only positions like 41 and 45, where position % 4 ==
            // 1, are true.
            return if (!isFrescoEnabled) true else if (position < 20) position % 4 < 3 else if (20 <= position && position < 40) position % 2 == 0 else position % 4 == 1
        }

        /**
         * The viewType is decoded back into a RatioType. The square layout gets a height of 1 /
         * value relative to its width. The placeholder icon is chosen by ratio and by the inverse
         * of the light status bar flag.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeThemeFragment.ThemeHolder {
            val itemView =
                layoutInflater.inflate(getItemLayoutId(), parent, false)
            val holder = PagThemeHolder(itemView)
            holderMap.put(holder, this)
            val type = RatioType.getRatioTypeForPreview(viewType)
            holder.squareView.setSquare(SquareRatio.of(0, 1f / type.value))
            holder.setPlaceholderResId(
                EditorConfigProvider.getRatioIconRes(
                    type, !mActivity.isLightStatusBar
                )
            )
            // The Fresco path never reads placeholderResId, so below API 28 the placeholder is
            // also set on the Drawee hierarchy.
            if (Build.VERSION.SDK_INT < 28) {
                (holder.itemIcon as SimpleDraweeView).hierarchy.setPlaceholderImage(holder.getPlaceholderResId())
            }
            return holder
        }

        /**
         * Holders are weak keys, so holders that RecyclerView drops can be collected. Only the
         * keys are ever read.
         */
        val holderMap = WeakHashMap<PagThemeHolder, Any>()

        override fun onBindViewHolder(
            holder: TypeThemeFragment.ThemeHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Skips binding once the host activity is destroyed, because Glide.with rejects a
            // destroyed activity.
            if (mActivity.isDestroyed) {
                return
            }
            // A refresh reloads only the preview image and leaves the rest of the item as it was
            // bound.
            if (payloads.contains("refresh_render")) {
                (holder as PagThemeHolder).bindPreview(position)
            } else {
                super.onBindViewHolder(holder, position, payloads)
                (holder as PagThemeHolder).bindPreview(position)

            }

        }

        override fun onViewRecycled(holder: TypeThemeFragment.ThemeHolder) {
            super.onViewRecycled(holder)
            // Below API 28, the Drawee controller and the stored copy are detached so a recycled
            // view does not hold on to the old image or animation.
            if (Build.VERSION.SDK_INT < 28) {
                (holder.itemIcon as SimpleDraweeView).controller = null
                (holder as PagThemeHolder).setController3(null)
            }
        }

        /**
         * Positions that are not animated always use _3_4. Animated positions use the item's
         * previewType and fall back to _3_4 when the item is missing. Each ratio is its own view
         * type, so holders are reused only for items with the same ratio.
         */
        override fun getItemViewType(position: Int): Int {
            return if (!isPagPosition(position)) {
                RatioType._3_4.key
            } else {
                (items?.get(position)?.previewType ?: RatioType._3_4).key
            }
        }

        open inner class PagThemeHolder(itemView: View) : TypeThemeFragment.ThemeHolder(itemView) {

            val squareView: SquareFrameLayout = itemView.findViewById(R.id.squareLayout)

            /**
             * The holder is its own click listener; onClick routes download taps apart from entry
             * taps.
             */
            init { downloadIcon?.setOnClickListener(this) }

            fun getPlaceholderResId(): Int {
                return placeholderResId
            }


            @DrawableRes
            private var placeholderResId: Int = 0

            fun setPlaceholderResId(placeholderResId: Int) {
                this.placeholderResId = placeholderResId
            }

            /**
             * The last Fresco controller built for this holder. clearFresco reads it to stop the
             * animation.
             */
            private var controller: DraweeController? = null

            fun getController3(): DraweeController? {
                return this.controller
            }

            fun setController3(controller: DraweeController?) {
                this.controller = controller
            }



            /**
             * On API 28 and above, every position loads pagPreviewPath through Glide, and
             * isPagPosition is not consulted. Hot items carry the shared "hot" signature, so their
             * cache key differs from a load of the same URL without it. DATA caching stores the
             * source bytes, not the resized result.
             */
            open fun bindPreview(position: Int) {
                if (mActivity.isDestroyed) return
                val item = items?.get(position)
                item?.let {
                    val uri = it.pagPreviewPath
                    val isLightStatusBar = mActivity.isLightStatusBar

                    if (Build.VERSION.SDK_INT >= 28) {
                        val requestBuilder = Glide.with(
                            mActivity
                        ).load(uri)
                            .run { if (item.isHot) signature(getHotKey()) else this }
                            .placeholder(placeholderResId)
                            .error(placeholderResId)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)

                        requestBuilder.into(DrawableImageTarget(itemIcon))
                    } else {


                        // Animated positions request the holder info's pagPreviewPath with the
                        // autoplay builder. Passing the old controller lets Fresco reuse it.
                        if (isPagPosition(position)) {
                            controller =
                                (enabledOptions
                                    .setOldController((itemIcon as SimpleDraweeView).controller)
                                        as PipelineDraweeControllerBuilder)
                                    .also { builder ->
                                        info!!.pagPreviewPath?.let { path ->
                                            // Only the file name part of the path is URL-encoded
                                            val index = path.lastIndexOf("/")
                                            // Everything before the last "/" is kept as it is, and
                                            // only the part after it is encoded. For example, "a/b
                                            // c.webp" becomes "a/b%20c.webp".
                                            val pathHost =
                                                path.substring(0, index)
                                            val fileName =
                                                path.substring(index + 1)
                                            builder.setImageRequest(
                                                ImageRequestBuilder.newBuilderWithSource(Uri.parse(pathHost + "/" + Uri.encode(fileName)))
                                                    .setImageDecodeOptions(previewSize)
                                                    .setResizeOptions(ratioSizes[item.previewType])
                                                    .build()
                                            )
                                        }
                                    }
                                    .build()
                            (itemIcon as SimpleDraweeView).controller = controller
                        } else {
                            // Static positions request the holder info's resRequestPath instead,
                            // with the non-autoplay builder. The splitting, decoding and resizing
                            // work the same way as in the animated branch.
                            controller =
                                (disabledOptions
                                    .setOldController((itemIcon as SimpleDraweeView).controller)
                                        as PipelineDraweeControllerBuilder)
                                    .also { builder ->
                                        info!!.resRequestPath?.let { path ->
                                            val index = path.lastIndexOf("/")
                                            val pathHost =
                                                path.substring(0, index)
                                            val fileName =
                                                path.substring(index + 1)
                                            builder.setImageRequest(
                                                ImageRequestBuilder.newBuilderWithSource(Uri.parse(pathHost + "/" + Uri.encode(fileName)))
                                                    .setImageDecodeOptions(previewSize)
                                                    .setResizeOptions(ratioSizes[item.previewType])
                                                    .build()
                                            )
                                        }
                                    }
                                    .build()
                            (itemIcon as SimpleDraweeView).controller = controller

                        }
                    }
                }
            }

            fun setFilePath(path: String, usingCache: Boolean, isAudio: Boolean) {
            }

            /**
             * Only hides the icon view; the loaded image is kept.
             */
            fun clearImage() {
                itemIcon.hideView()
            }

            /**
             * A tap on the download icon goes to the superclass handler. A tap anywhere else opens
             * the entry using the holder's info.
             */
            override fun onClick(v: View) {
                if (v.id == R.id.download_icon) {
                    super.onClick(v)
                    return
                }
                onEntryClicked(
                    info!!
                )
            }

            /**
             * In pick mode, this opens the preview at the holder's current adapter position.
             * Otherwise, the superclass's onItemClick handles the tap.
             */
            open fun onEntryClicked(entry: SlideshowEntity) {
                if (isPickThemeMode()) {
                    launchThemePreview(bindingAdapterPosition)
                } else {
                    onItemClick()
                }
            }


        }
    }

    companion object {
        /**
         * One shared ObjectKey, so every hot load gets the same signature.
         */
        private val HOT_KEY = com.bumptech.glide.signature.ObjectKey("hot")

        fun getHotKey(): com.bumptech.glide.signature.ObjectKey {
            return HOT_KEY
        }
    }
}
