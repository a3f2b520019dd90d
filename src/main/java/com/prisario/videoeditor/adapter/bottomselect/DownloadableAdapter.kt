/*
 * Adds download handling to the bottom selection adapter, because items that are not local must be
 * fetched before they can be chosen. Each holder keys its download by a tag that subclasses set.
 * When it updates its state, it registers itself under that tag in DownloadRegistry and then
 * receives start, progress and end callbacks that drive the progress view and download icon. A tap
 * on a non-local item starts the download when none exists and is ignored while one is pending;
 * otherwise it passes through onReadyToAction to the listener. The state payload refreshes only
 * these download views.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.isActivityDestroyed
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.square.SquareCornerFrameLayout
import photo.video.maker.music.slideshow.R
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import download.DownloadManager

// 泛型参数：E: 数据项类型，H: 继承自DownloadableAdapter<E, H>的ViewHolder类型
abstract class DownloadableAdapter<E, H : DownloadableAdapter<E, H>.DownloadHolder>(
    mActivity: BaseActivity,
    hasHeader: Boolean
) : BottomSelectAdapter<E, H>(mActivity, hasHeader) {

    companion object

    /**
     * Receives the item chosen in onItemClick; while it is null, a tap selects nothing outside the
     * holder's own hooks.
     */
    var listener: ItemActionListener<E>? = null
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: DownloadADDialog

    override fun onBindViewHolder(holder: H, position: Int, payloads: List<Any>) {
        if (payloads.contains("state")) {
            holder.updateState()
            // A lone state payload is fully handled here; when other payloads come with it, the
            // base class still processes them as a check update or a full rebind.
            if (payloads.size == 1) return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    // 内部ViewHolder类，继承自BottomSelectHolder<E>，并实现DownloadProgressListener接口
    abstract inner class DownloadHolder(itemView: View) :
        BottomSelectAdapter.BottomSelectHolder<E>(itemView), DownloadProgressListener {

        protected val progressView: DownloadProgressView =
            itemView.findViewById(R.id.progress)
        protected val downloadIcon: ImageView =
            itemView.findViewById(R.id.download_icon)
        private val frame: SquareCornerFrameLayout =
            itemView.findViewById(R.id.squareLayout)

        // 初始化块
        init {
            // 清除itemView的点击监听器，便由子视图响应点击事件
            itemView.setOnClickListener(null)
            // Only the square frame takes taps, so the rest of the row no longer reacts.
            frame.setOnClickListener(this)

            // 条件不满足时，边框改为无圆角，并换用无圆角的选中图标
            if (!EditorConfigProvider.isVisibleInToolbar()) {
                frame.setCorner(0f)
                checkIcon.setImageResource(R.drawable.shape_theme_item_selected_no_radius)
            }
        }

        // 以下为需要子类实现的抽象方法或是整个类的成员
        // 待下载文件的URL列表
        protected val remoteUrls: MutableList<String> = ArrayList()
        /**
         * Filled by resetLocalPaths after onBindItem clears it, and passed with remoteUrls to
         * DownloadManager both to work out the state and to download.
         */
        protected val localPaths: MutableList<String> = ArrayList()

        // 标签，用于标识下载任务
        private var tag: String? = null

        // 获取主题URL的方法
        abstract fun getThemeUrl(): String?
        // 获取主题ID的方法
        abstract fun getThemeId(): Int

        // 重置待下载URL列表的方法
        abstract fun resetRemoteUrls()
        // 重置已下载URL列表的方法
        abstract fun resetLocalPaths()

        // 判断是否为本地资源的方法
        abstract fun isLocal(): Boolean

        // 更新视图的方法
        abstract fun updateViews()

        // 获取文件大小的方法
        abstract fun getFileSize(): Long

        // 恢复默认视图的方法
        abstract fun resetViews()

        // 清除其他额外信息的方法
        open fun onClearExtra() {}

        // 点击相关的方法
        abstract fun onHeaderClick()
        open fun isClickBlocked(pos: Int): Boolean {
            return false
        }
        open fun onItemClick() {
            listener?.onItemSelected(item)
        }
        // Runs once the item can be used (local, or its download done).
        open fun onReadyToAction() {
            onItemClick()
        }
        abstract fun onDownloadSuccess()
        open fun isSpecialClick(pos: Int): Boolean {
            return false
        }

        // 设置标签
        protected fun setTag(tag: String?) {
            this.tag = tag
        }

        // The download tag is the item's path key.
        protected fun resetPath(path: String) {
            setTag(path)
        }

        // 下载进度更新回调
        override fun onDownloadProgress(tag: String, downloaded: Long, total: Long) {
            // Each callback carries a tag, and only one matching this holder's current tag changes
            // its views.
            if (tag == this.tag) {
                downloadIcon.visibility = View.INVISIBLE
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // The bar shows a fraction of the total and animates from its current value: 512
                // of 2048 bytes moves it to 0.25.
                val progress = downloaded.toFloat() / total
                ObjectAnimator.ofFloat(
                    progressView, "progress",
                    progressView.getProgress(), progress
                ).start()
            }
        }

        // 下载进度开始回调
        override fun onDownloadStart(tag: String) {
            if (tag == this.tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
                downloadIcon.visibility = View.INVISIBLE
            }
        }

        // 下载进度完成回调
        override fun onDownloadEnd(tag: String, via: Int) {
            if (tag == this.tag) {
                // A via of 0 counts as success; any other value resets the item to not downloaded
                // and shows the download icon again.
                if (via == 0) {
                    onDownloadSuccess()
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon.visibility = View.INVISIBLE
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon.visibility = View.VISIBLE
                }
                // Runs after either outcome so the subclass can redraw from the new result.
                updateViews()
            }
        }

        override fun onBound() {
            super.onBound()
            // Check and download state are both refreshed on every full bind and on clearItem.
            updateState()
        }

        override fun onBindItem(value: E) {
            // The lists are cleared before the subclass refills them, so entries from the previous
            // item never carry over.
            if (item != null) {
                remoteUrls.clear()
                resetRemoteUrls()
                localPaths.clear()
                resetLocalPaths()
                resetViews()
            }
        }

        // 更新状态的方法
        fun updateState() {
            if (item == null) {
                progressView.visibility = View.GONE
                downloadIcon.visibility = View.GONE

            } else {
                // Both views start hidden and come back only for a matching download state; local
                // items and items without a tag keep them hidden.
                progressView.visibility = View.GONE
                downloadIcon.visibility = View.GONE

                if (!isLocal()) {
                    val tag = this.tag ?: return
                    val oldState = DownloadManager.getDownloadState(tag, localPaths, remoteUrls)
                    progressView.setState(oldState)
                    // Registering under the tag routes later download callbacks for that tag to
                    // this holder.
                    DownloadRegistry.register(this.tag!!, this)
                    if (oldState == DownloadManager.STATE_NONE) {
                        downloadIcon.visibility = View.VISIBLE
                    }
                    if (oldState == DownloadManager.STATE_WAITING || oldState == DownloadManager.STATE_DOWNLOADING) {
                        progressView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // 下载文件的方法
        open fun downloadFiles(
            tag: String?,
            remoteUrls: MutableList<String>?,
            localPaths: MutableList<String>,
            fileSize: Long,
            listener: DownloadProgressListener
        ) {
            // A single URL uses the one-file download; any other count goes to the batch call with
            // the local paths and the total size.
            if (remoteUrls != null && remoteUrls.size == 1) {
                DownloadManager.downloadFile(tag!!, remoteUrls[0], listener)
            } else {
                DownloadManager.downloadFiles(tag!!, remoteUrls!!, localPaths, fileSize, listener)
            }
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            if (hasHeader && position == 0) {
                onHeaderClick()
                return
            }

            // 处理特殊位置和点击拦截
            if (isSpecialClick(position) || isClickBlocked(position)) return

            // Local items skip the download check and go straight to onReadyToAction.
            if (!isLocal()) {
                val state = DownloadManager.getDownloadState(tag.orEmpty(), localPaths, remoteUrls)
                if (state == DownloadManager.STATE_WAITING ||
                    state == DownloadManager.STATE_DOWNLOADING) return // 正在下载中，则不响应
                // Nothing is downloaded yet, so this checks the network, shows the waiting state
                // and starts the download with this holder as listener; this tap does not select
                // the item.
                if (state == DownloadManager.STATE_NONE) {
                    if (!AdEligibilityChecker.isNetworkAvailable(mActivity.applicationContext)) {
                        ToastUtils.show(mActivity, R.string.network_request_exception, 500)
                        return
                    }
                    progressView.setState(DownloadProgressView.STATE_WAITING)
                    downloadIcon.visibility = View.GONE
                    downloadFiles(this.tag, remoteUrls, localPaths, getFileSize(), this)
                    return
                }
            }
            // Reached for local items and for non-local items whose state is neither none, waiting
            // nor downloading.
            onReadyToAction()
        }

        override fun clearItem() {
            // On a destroyed activity the holder is left as it is, so Glide.with is never called
            // with that activity.
            if(mActivity.isActivityDestroyed()){ return }
            super.clearItem()
            // Dropping the tag stops this holder from reacting to callbacks for the previous
            // item's download.
            tag = null
            progressView.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            Glide.with(mActivity).clear(imageView)
            imageView.setImageResource(R.drawable.vector_drawable_transition_store)
            imageView.setBackgroundResource(R.mipmap.pvm_transition_more_bg)
            onClearExtra()
            // With the item null, this hides the check mark and both download views.
            onBound()
        }

        override fun loadIcon(imageView: ImageView) {
            imageView.setBackgroundDrawable(null)
            // The theme id is stored on the view under R.id.iv_theme_icon before the load, and the
            // same key and id are passed to ImageLoader.
            imageView.setTag(R.id.iv_theme_icon, getThemeId())
            ImageLoader.load(mActivity, getThemeUrl(), imageView, R.id.iv_theme_icon, getThemeId(), isLocal())
        }
    }

    interface ItemActionListener<E> {
        fun onItemSelected(item: E?)
    }
}
