/*
 * Builds the editor's bottom strip of transition series. Position 0 is a header entry that opens
 * the transition screen through the activity's launcher, and each later position shows
 * items[position - 1]. Holders draw each series icon, check the one equal to the repository's
 * current series, and show a badge for series with several transition types. A click applies the
 * series on the IO dispatcher and may swap in built-in music, then refreshes the preview on the
 * main thread.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.isActivityDestroyed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class TransitionSeriesAdapter(activity: com.prisario.videoeditor.base.BaseActivity) :
    BottomSelectAdapter<TransitionSeries, TransitionSeriesAdapter.TransitionSeriesHolder>(activity, true) {
    /**
     * Holders are inflated from item_bottom_select_transition in onCreateViewHolder below, not
     * through this id.
     */
    override fun getLayoutId(): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionSeriesHolder {
        return TransitionSeriesHolder(inflater.inflate(R.layout.item_bottom_select_transition, parent, false))
    }

    inner class TransitionSeriesHolder(itemView: View) :
        BottomSelectHolder<TransitionSeries>(itemView), View.OnClickListener {
        private val seriesIcon: ImageView

        init {
            seriesIcon = itemView.findViewById(R.id.iv_series)
        }

        override fun getImageViewId(): Int = R.id.iv_icon

        override fun getCheckIconId(): Int = R.id.iv_select

        /**
         * Uses equality with the repository's current series, so only the applied series shows the
         * check icon.
         */
        override fun isChecked(): Boolean = MediaDataRepository.currentTransitionSeries == item

        override fun loadIcon(iconIv: ImageView) {
            // Glide.with rejects a destroyed activity, so the load stops here.
            if (mActivity.isActivityDestroyed()) {
                return
            }
            iconIv.setBackgroundDrawable(null)
            iconIv.setTag(R.id.iv_icon, item!!.getIconTag())
            // A series with id 0 is drawn from local drawables; every other series loads its URL
            // through Glide, and a null URL is passed as an empty string.
            if (item!!.getId() == 0) {
                iconIv.setBackgroundResource(R.drawable.shape_theme_more_rect)
                iconIv.setImageResource(R.drawable.vector_pvm_drawable_bottom_select_none)
            } else {
                Glide.with(mActivity).load(if (item?.getIconUrl() != null) item?.getIconUrl() else "").centerInside()
                    .placeholder(R.mipmap.image_error).error(R.mipmap.image_error).into(iconIv)
            }
        }

        // The header opens the transition screen (TransitionSeriesActivity), as the other strips' first entries.
        override fun clearItem() {
            super.clearItem()
            // The header holder is restyled as the store entry and hides the series badge.
            imageView.setImageResource(R.drawable.vector_drawable_transition_store)
            imageView.setBackgroundResource(R.mipmap.pvm_transition_more_bg)
            seriesIcon.visibility = View.GONE
        }

        override fun onBindItem(item: TransitionSeries) {
            super.onBindItem(item)
            // For example, a series with two transition types shows the badge and one with a
            // single type hides it.
            seriesIcon.visibility =
                if (item.getTransitionTypes().size > 1) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            if (AndroidUtil2.isFastClick()) {
                return
            }
            val activity = mActivity as EditorActivity
            // Position 0 is the header, so it launches the transition screen instead of applying a
            // series.
            if (bindingAdapterPosition == 0) {
                activity.transitionLauncher.launch(Unit)
                return
            }
            activity.showLoading("")
            activity.resumePreviewPlayback()
            activity.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    //转场效果
                    val series =
                        items[bindingAdapterPosition - 1]!!
                    MediaDataRepository.applySeries(series)
                    // Music is only touched when the repository asks for it or no banner has been
                    // shown.
                    if (MediaDataRepository.checkAddMusic() || !EditorConfigProvider.isBannerShown()) {
                        var item: AudioMediaItem? = null
                        if (MediaDataRepository.randomMusic && AppConfig.themeType == ThemeEnum.NONE) {
                            item =
                                (MusicLibrary.getBuiltInMusic().get((bindingAdapterPosition + 4) % 5) as MusicEntity).toMediaItem()
                            MediaDataRepository.setSingleAudio(item)
                        }

                        // The preview is a view object, so it gets the new audio back on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            if (item != null) {
                                activity.mediaPreview.setSingleAudio(item)
                            }
                        }
                    }
                }
                // Runs after the IO block finishes, so the time sync, check refresh and rewind all
                // see the applied series.
                activity.syncTimeFromPreview()
                activity.dismissLoading()
                refreshChecks()
                activity.mediaPreview.seekTo(0)
                activity.hidePreviewControls()
            }
        }
    }
}
