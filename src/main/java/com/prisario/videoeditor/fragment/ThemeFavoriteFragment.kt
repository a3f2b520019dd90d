/*
 * Lists the user's favorite themes on top of the shared WebpThemeFragment setup. Instead of using
 * loadData, collectThemeData collects a Flow of favorite keys from FavoritePreference in the
 * view's lifecycle scope. Each emitted list is mapped through ThemeRepository's themeMap into
 * SlideshowEntity items, in reverse of the stored order, and handed to the adapter. The adapter
 * subclass sizes each cell from its view type's ratio, loads previews with Glide when Fresco is
 * off, and on click either launches a preview or falls back to the base click handling, depending
 * on the hosting activity's open type.
 */
package com.prisario.videoeditor.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import theme.ThemeRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.activity.FavoriteThemeActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.utils.FavoritePreference
import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView
import com.prisario.videoeditor.view.square.SquareRatio
import com.prisario.videoeditor.viewmodel.ThemePreviewViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class ThemeFavoriteFragment : WebpThemeFragment() {
    // 懒加载，只在需要时初始化
    val favoritePreference by lazy { FavoritePreference(mActivity) }

    companion object {
        fun createInstance(): ThemeFavoriteFragment {
            return ThemeFavoriteFragment()
        }
    }

    override fun loadData() {
        // 收藏列表的数据由 collectTypeThemeData 中的 Flow 提供，此处不加载
    }

    /**
     * Every download state change is forwarded to run(), whatever the state is.
     */
    override fun onDownloadStateChange(state: LifecycleOwnerEvent) {
        run()
    }

    /**
     * The message text is cleared and replaced by a tinted drawable used as its background, and
     * the info line gets the no-data text in the same tint.
     */
    override fun showEmptyView() {
        val textView = mEmptyView!!.findViewById<TextView>(R.id.empty_message)
        val textViewInfo = mEmptyView!!.findViewById<TextView>(R.id.empty_message_info)

        val drawable = ContextCompat.getDrawable(mActivity, R.mipmap.no_video)
        drawable?.setTint(
            ResourcesCompat.getColor(
                resources,
                R.color.delete_theme_tint,
                null
            )
        )
        // Bounds use the drawable's minimum size, so it is drawn at that size rather than
        // stretched from zero.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // 设置 UI
        textView.apply {
            setCompoundDrawables(null, null, null, null)
            text = ""
            setBackgroundDrawable(drawable)
        }
        textViewInfo.apply {
            setText(R.string.no_data)
            setTextColor(ResourcesCompat.getColor(this@ThemeFavoriteFragment.resources, R.color.delete_theme_tint, null))
        }
    }

    override fun collectThemeData() {
        // The collection is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed and starts again when a new view collects.
        viewLifecycleOwner.lifecycleScope.launch { // 启动协程
            favoritePreference.favoriteFlow().collect(ThemeListCollector(this@ThemeFavoriteFragment)) // 自动管理生命周期
        }
    }

    /**
     * Passes each emitted list of favorite keys on to updateList.
     */
    private class ThemeListCollector(private val fragment: ThemeFavoriteFragment) : FlowCollector<List<String>> {
        override suspend fun emit(value: List<String>) {
            fragment.updateList(value) // 直接调用更新函数
        }
    }

    /**
     * Keys with no themeMap entry are dropped: for example, the keys [a, b, c] with b missing give
     * the items [c, a]. The empty view is attached after every update, so an empty list shows it.
     */
    private suspend fun updateList(value: List<String>) {
        val newMusicEntities = java.util.ArrayList<SlideshowEntity>()
        for (v in value.reversed()) {
            val entity = ThemeRepository.instance.themeMap[v]
            if (entity != null) {
                newMusicEntities.add(entity)
            }
        }
        adapter?.setItems(newMusicEntities)
        val recyclerView = this.recyclerView
        if (recyclerView is NestScrollVerticalRecyclerView) recyclerView.setEmptyView(mEmptyView)
    }

    override fun createAdapter(): FavoriteAdapter = FavoriteAdapter(mActivity)


    open inner class FavoriteAdapter(activity: BaseActivity) : PVTThemeAdapter(activity) {
        // Each holder is registered in holderMap against this adapter, and the cell ratio is 1 /
        // ratioType.value: a value of 0.5 gives 2.0.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteThemeHolder {
            val view: View = layoutInflater.inflate(getItemLayoutId(), parent, false)
            val holder = FavoriteThemeHolder(view)
            holderMap.put(holder, this)
            val ratioType = RatioType.getRatioTypeForPreview(viewType)
            holder.squareView.setSquare(SquareRatio.of(0, 1.0f / ratioType.value))
            return holder
        }

        open inner class FavoriteThemeHolder(itemView: View) : PVTThemeAdapter.PagThemeHolder(itemView) {
            /**
             * Returns early when the activity is destroyed, so no image load starts against it;
             * the Glide path caches source data on disk and skips the memory cache.
             */
            override fun bindPreview(position: Int) {
                // 当activity已经销毁后不用执行后面的代码
                if (this@ThemeFavoriteFragment.mActivity.isDestroyed()) {
                    return
                }
                // 当不需要fresco加载预览图时, 使用glide
                if (!isFrescoEnabled) {
                    this@FavoriteAdapter.items?.get(position)?.let { item ->
                        this@ThemeFavoriteFragment.context?.let { context ->
                            Glide.with(context).load(item.pagPreviewPath).placeholder(getPlaceholderResId())
                                .error(getPlaceholderResId()).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).into(itemIcon)
                        }
                    }
                    return
                }
                super.bindPreview(position)
            }

            override fun onEntryClicked(entity: SlideshowEntity) {
                // Only FavoriteThemeActivity with open type 0 clears Fresco and launches the
                // preview with the favorite key and this holder's position; every other case uses
                // onItemClick.
                if (this@ThemeFavoriteFragment.mActivity is FavoriteThemeActivity && (this@ThemeFavoriteFragment.mActivity as FavoriteThemeActivity).getOpenType() == 0) {
                    clearFresco()
                    launcher.launch(
                        Pair(
                            ThemePreviewViewModel.ThemeTypes.favoriteKey(),
                            bindingAdapterPosition
                        )
                    )
                } else {
                    onItemClick()
                }
            }
        }
    }
}
