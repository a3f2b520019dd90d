/*
 * Shows transition series in a RecyclerView, optionally with an extra "none" row at position 0,
 * and tracks each row's download state. Each holder binds one series, loads its icon, gets its
 * download status from DownloadManager and registers itself with DownloadRegistry so progress
 * callbacks update that row. A click either reports the choice through OnTransitionSelectListener
 * or starts a download shown in DownloadADDialog, whose dismissal then reports the choice. The
 * none-row offset (position minus one when isShowNoneItem) is applied in bindItem, the download
 * callbacks and setSelected, and all of them must agree on it.
 */
package com.prisario.videoeditor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import media.view.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.isActivityDestroyed
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.square.SquareCornerFrameLayout
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import app.material.TransitionSeriesRegistry
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry

/**
 * isShowNoneItem adds one row ahead of the series list, so every adapter position maps to series
 * index position - 1 while it is true.
 */
class TransitionGroupAdapter(
    private val mActivity: BaseActivity,
    val isShowNoneItem: Boolean
) : RecyclerView.Adapter<TransitionGroupAdapter.MyTransitionHolder>() {

    /**
     * The series list read from TransitionSeriesRegistry when the adapter is built; indices into
     * it are adapter positions after the none-row offset is removed.
     */
    var transitions: List<TransitionSeries>
    /**
     * The selection marked in the list when more than one clip is present; it starts from
     * EditorConfigProvider and changes only through setSelected.
     */
    private var selected: TransitionSeries?
    private var listener: OnTransitionSelectListener? = null
    /**
     * Shared by all holders, so only one download dialog is in use at a time.
     */
    var downloadDialog: DownloadADDialog

    init {
        val manager = TransitionSeriesRegistry.manager
        transitions = manager.getSeries()
        selected = EditorConfigProvider.getTransitionType()
        // Reuses the activity's dialog when it has one, and otherwise creates a new dialog for
        // this adapter.
        downloadDialog = mActivity.getAdDialog() ?: DownloadADDialog(mActivity, "")
        manager.refresh()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyTransitionHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.item_transition_group_layout, viewGroup, false)
        return MyTransitionHolder(view)
    }

    override fun onBindViewHolder(myTransitionHolder: MyTransitionHolder, position: Int) {
        myTransitionHolder.bindItem(position)
    }

    override fun onBindViewHolder(
        holder: MyTransitionHolder,
        position: Int,
        payloads: List<Any>
    ) {
        holder.bindItem(position, payloads)
    }

    /**
     * Adds one row for the none item; for example, 5 series with isShowNoneItem give 6 rows.
     */
    override fun getItemCount(): Int = transitions.size.let { if (isShowNoneItem) it + 1 else it }

    fun setOnTransitionSelectListener(listener: OnTransitionSelectListener?) {
        this.listener = listener
    }

    interface OnTransitionSelectListener {
        fun onTransitionSelected(series: TransitionSeries?)
    }

    // Download states: 0 = not downloaded, 1 = queued, 2 = downloading, 3 = available
    inner class MyTransitionHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        DownloadProgressListener, View.OnClickListener {

        /**
         * Despite its name, this view shows the icon of every row, the series rows included.
         */
        private val noneIcon: AppCompatImageView
        private val selectIcon: ImageView
        private val seriesIcon: ImageView
        private val progressView: DownloadProgressView
        private val downloadIcon: ImageView
        /**
         * The key that download callbacks are matched against; null means the row ignores all
         * callbacks, as on the none row or once a series is fully downloaded.
         */
        private var requestPath: String? = null
        private var transition: TransitionSeries? = null

        /**
         * An Int tag is treated as a drawable resource, and any other tag is loaded with Glide as
         * a trimmed string; with no series the key is an empty string.
         */
        val requestKey: Any
            get() = transition?.iconTag ?: ""

        init {
            itemView.apply {
                noneIcon = findViewById(R.id.iv_none_icon)
                selectIcon = findViewById(R.id.img_select)
                seriesIcon = findViewById(R.id.iv_series)
                progressView = findViewById(R.id.progress)
                downloadIcon = findViewById(R.id.download_icon)
                // The cast assumes the item layout's root is a SquareCornerFrameLayout whenever
                // the toolbar mode is on; any other root throws a ClassCastException here.
                if (EditorConfigProvider.isVisibleInToolbar()) {
                    (this as SquareCornerFrameLayout).setCorner(
                        DensityUtil.dp2px(mActivity, 5f)
                    )
                    selectIcon.setImageResource(R.drawable.shape_theme_item_selected)
                }
            }
        }

        /**
         * Payloads are accepted for the partial-bind overload, but the row is rebound in full
         * either way.
         */
        fun bindItem(position: Int, payloads: List<Any>? = null) {
            // Stops before any Glide call, because Glide.with fails for a destroyed activity.
            if (mActivity.isActivityDestroyed()) {
                return
            }

            // The none row clears any pending Glide load on the recycled view, so a late image
            // from an earlier series cannot appear on it.
            if (position == 0 && isShowNoneItem) {
                transition = null

                Glide.with(mActivity).clear(noneIcon)
                noneIcon.setBackgroundResource(EditorConfigProvider.getDefaultPageIndex())
                noneIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                noneIcon.setImageResource(EditorConfigProvider.getEmptyIconRes())

                seriesIcon.visibility = View.GONE
                selectIcon.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                // Clearing requestPath lets a recycled none row ignore callbacks still arriving
                // for the series it showed before.
                requestPath = null
                progressView.setState(DownloadProgressView.STATE_DONE)
                itemView.setOnClickListener(this)

                Analytics.instance.log()
                return
            }

            // For example, with the none row shown, position 3 binds transitions[2].
            val actualPosition = if (isShowNoneItem) position - 1 else position
            transition = transitions[actualPosition]

            Analytics.instance.log()

            // The NONE series gets a placeholder, and any other series gets its icon, cropped to
            // fill the cell.
            if (transition === TransitionSeries.NONE) {
                EditorConfigProvider.loadPlaceholder(mActivity, noneIcon)
            } else {
                noneIcon.background = null
                if (requestKey is Int) {
                    noneIcon.setImageResource(transition!!.iconRes)
                } else {
                    val errorImage = EditorConfigProvider.getErrorImage(
                        !mActivity.isLightStatusBar,
                        isGrid = true
                    )
                    Glide.with(mActivity)
                        .load(requestKey.toString().trim())
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(errorImage)
                        .error(errorImage)
                        .into(noneIcon)
                }
                noneIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            val isMultiSelection = MediaDataRepository.dataOperate.size > 1
            // && binds tighter than ||: with several clips the stored selection is marked, while
            // with one clip or none only the NONE series shows the mark.
            if (isMultiSelection && transition == selected || !isMultiSelection && transition == TransitionSeries.NONE) {
                selectIcon.visibility = View.VISIBLE
            } else {
                selectIcon.visibility = View.GONE
            }

            itemView.setOnClickListener(this)

            // A series with a single downloadable type is tracked by that type's own path; any
            // other series is tracked under its key, with the downloadable paths checked together.
            val status = if (transition!!.types.size == 1 && transition!!.types[0]!!.isDownTransi()) {
                requestPath =
                    (transition!!.types[0] as TransitionType).requestPath ?: ""
                DownloadRegistry.bind(requestPath ?: "", requestPath ?: "", this)
                DownloadManager.getStatus(requestPath)
            } else {
                requestPath = transition!!.key
                val downableTrans = transition!!.types
                    .filterNotNull()
                    .filter { it.isDownTransi() }
                    .mapNotNull { it.requestPath }
                val stat = if (downableTrans.isNotEmpty()) {
                    DownloadRegistry.bindAll(transition!!.key, this)
                    DownloadManager.getStatus(transition!!.key, downableTrans)
                } else {
                    DownloadManager.STATE_DONE
                }
                // Once every part is present, requestPath is cleared so later callbacks leave this
                // row alone.
                if (stat == DownloadManager.STATE_DONE) {
                    requestPath = null
                }
                stat
            }

            progressView.setState(status)

            // The multi-type badge is hidden while a download is pending or running, unless crop
            // is disabled.
            if (transition!!.types.size > 1 && (!EditorConfigProvider.isCropEnabled() || status == DownloadManager.STATE_DONE || status == DownloadManager.STATE_NONE)) {
                seriesIcon.showView()
            } else {
                seriesIcon.hideView()
            }
            // The download arrow appears only when nothing has been fetched yet.
            downloadIcon.visibility = if (status == DownloadManager.STATE_NONE) View.VISIBLE else View.GONE
        }

        override fun onDownloadProgress(
            downloadKey: String?,
            progress: Long,
            totalSize: Long
        ) {
            // The first match is on the download key. The second maps this row back to its series
            // (skipping the none row when shown) and matches when the series key equals
            // requestPath. This covers list downloads reported under individual keys.
            if (requestPath != null && (requestPath == downloadKey || bindingAdapterPosition.let { pos -> if (isShowNoneItem) pos - 1 else pos }.let { idx -> idx in 0 until transitions.size && requestPath == transitions[idx].key })) {
                downloadIcon.visibility = (View.GONE)
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Gives the fraction done; for example, 512 of 2048 bytes gives 0.25.
                val pro = progress.toFloat() / totalSize
                progressView.setProgress(pro)
                // The badge stays hidden for single-type series or when crop is enabled, which
                // matches the rule in bindItem.
                if (transition!!.types.size == 1 || EditorConfigProvider.isCropEnabled()) {
                    seriesIcon.hideView()
                } else {
                    seriesIcon.showView()
                }
                Analytics.instance.log()
            }
        }

        override fun onDownloadStart(downloadKey: String?) {
            if (requestPath != null && (requestPath == downloadKey || bindingAdapterPosition.let { pos -> if (isShowNoneItem) pos - 1 else pos }.let { idx -> idx in 0 until transitions.size && requestPath == transitions[idx].key })) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
                downloadIcon.visibility = (View.GONE)
                if (transition!!.types.size == 1 || EditorConfigProvider.isCropEnabled()) {
                    seriesIcon.hideView()
                } else {
                    seriesIcon.showView()
                }
            }
        }

        /**
         * A code of 0 counts as success; any other code resets the row so the user can try again.
         */
        override fun onDownloadEnd(downloadKey: String?, code: Int) {
            if (requestPath != null && (requestPath == downloadKey || bindingAdapterPosition.let { pos -> if (isShowNoneItem) pos - 1 else pos }.let { idx -> idx in 0 until transitions.size && requestPath == transitions[idx].key })) {
                if (code == 0) {
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon.visibility = (View.GONE)
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon.visibility = (View.VISIBLE)
                }

                if (transition!!.types.size > 1) {
                    seriesIcon.showView()
                } else {
                    seriesIcon.hideView()
                }
            }
        }

        override fun onClick(view: View) {
            // A null transition means the none row, which is reported as a null selection.
            if (transition == null) {
                listener?.onTransitionSelected(null)
                return
            }

            // With only one clip there is nowhere to put a transition, so the click ends with a
            // toast and nothing is selected.
            if (MediaDataRepository.dataOperate.size == 1) {
                ToastUtils.show(mActivity, R.string.select_more_clips)
                return
            }

            Analytics.instance.log()
            if (transition!!.types.size == 1 && transition!!.types[0]!!.isDownTransi()) {
                val path = (transition!!.types[0] as TransitionType).requestPath
                requestPath = path
                if (path == null) {
                    return
                }
                val status = DownloadManager.getStatus(path)
                // A download already running or queued makes the click do nothing, a missing file
                // starts one, and any other state selects at once.
                when (status) {
                    DownloadManager.STATE_DOWNLOADING, DownloadManager.STATE_WAITING -> {}
                    DownloadManager.STATE_NONE -> {
                        // The eligibility check must pass before the download dialog opens;
                        // otherwise a network-error toast is shown for 500 ms.
                        if (!AdEligibilityChecker.isEligible(mActivity.applicationContext)) {
                            ToastUtils.show(
                                mActivity,
                                R.string.network_request_exception,
                                500
                            )
                            return
                        }
                        progressView.setState(DownloadProgressView.STATE_WAITING)
                        showDownloadDialog(requestPath, requestKey)
                    }

                    else -> listener?.onTransitionSelected(transition)
                }
            } else if (transition!!.types.size > 1) {
                val tempTypes = transition!!.types
                val downableTrans: List<String> = tempTypes
                    .filterNotNull()
                    .filter { it.isDownTransi() }
                    .mapNotNull { it.requestPath }

                // A multi-type series with no downloadable parts, or with every part already
                // present, is selected at once.
                if (downableTrans.isNotEmpty()) {
                    val status = DownloadManager.getStatus(
                        transition!!.key, downableTrans
                    )
                    when (status) {
                        // Fetches all missing parts under the series key, starting at index 0 of
                        // the list.
                        DownloadManager.STATE_NONE -> showDownloadDialogWithList(
                            transition!!.key,
                            downableTrans,
                            0,
                            requestKey
                        )

                        DownloadManager.STATE_DONE -> listener?.onTransitionSelected(
                            transition
                        )

                        else -> {}
                    }
                } else {
                    listener?.onTransitionSelected(transition)
                }
            } else {
                listener?.onTransitionSelected(transition)
            }
        }

        /**
         * The series is selected when the dialog is dismissed, whatever the download's result;
         * each download event goes both to the dialog and to this holder, so the row and the
         * dialog move together.
         */
        fun showDownloadDialog(downloadKey: String?, imageUri: Any?) {
            if (downloadDialog == null) {
                downloadDialog = DownloadADDialog(mActivity, imageUri)
            }
            downloadDialog!!.show()
            downloadDialog!!.updateImage(
                imageUri,
                EditorConfigProvider.getErrorImage(false, true, false)
            )
            downloadDialog!!.setDownloadTag(downloadKey)
            downloadDialog!!.setOnDismissCallback {
                listener?.onTransitionSelected(transition)
            }
            // The holder forwards events to itself through this listener, so they still pass the
            // requestPath check in onDownloadProgress, onDownloadStart and onDownloadEnd.
            DownloadManager.download(downloadKey!!, object : DownloadProgressListener {
                override fun onDownloadProgress(
                    downloadKey: String?,
                    progress: Long,
                    totalSize: Long
                ) {
                    downloadDialog!!.onDownloadProgress(
                        downloadKey,
                        progress,
                        totalSize
                    )
                    this@MyTransitionHolder.onDownloadProgress(
                        downloadKey,
                        progress,
                        totalSize
                    )
                }

                override fun onDownloadStart(downloadKey: String?) {
                    downloadDialog!!.onDownloadStart(downloadKey)
                    this@MyTransitionHolder.onDownloadStart(downloadKey)
                }

                override fun onDownloadEnd(downloadKey: String?, code: Int) {
                    downloadDialog!!.onDownloadEnd(downloadKey, code)
                    this@MyTransitionHolder.onDownloadEnd(downloadKey, code)
                }
            })
        }

        /**
         * Works like showDownloadDialog, but for a group: fileAdapterKey tags the dialog and
         * groups the paths in downloadKeyList, and startIndex is passed on to
         * DownloadManager.downloadAll.
         */
        fun showDownloadDialogWithList(
            fileAdapterKey: String?, downloadKeyList: List<String>?,
            startIndex: Long, imageUri: Any?
        ) {
            if (downloadDialog == null) {
                downloadDialog = DownloadADDialog(mActivity, imageUri)
            }
            downloadDialog!!.show()
            downloadDialog!!.updateImage(
                imageUri,
                EditorConfigProvider.getErrorImage(false, true, false)
            )
            downloadDialog!!.setDownloadTag(fileAdapterKey)
            downloadDialog!!.setOnDismissCallback {
                listener?.onTransitionSelected(transition)
            }
            DownloadManager.downloadAll(
                fileAdapterKey!!, downloadKeyList!!, startIndex,
                object : DownloadProgressListener {
                    override fun onDownloadProgress(
                        downloadKey: String?,
                        progress: Long,
                        totalSize: Long
                    ) {
                        downloadDialog!!.onDownloadProgress(
                            downloadKey,
                            progress,
                            totalSize
                        )
                        this@MyTransitionHolder.onDownloadProgress(
                            downloadKey,
                            progress,
                            totalSize
                        )
                    }

                    override fun onDownloadStart(downloadKey: String?) {
                        downloadDialog!!.onDownloadStart(downloadKey)
                        this@MyTransitionHolder.onDownloadStart(downloadKey)
                    }

                    override fun onDownloadEnd(downloadKey: String?, code: Int) {
                        downloadDialog!!.onDownloadEnd(downloadKey, code)
                        this@MyTransitionHolder.onDownloadEnd(downloadKey, code)
                    }
                })
        }
    }

    fun getSelected(): TransitionSeries? = selected

    /**
     * Only the old and new rows are refreshed. A series missing from the list gives -1, which
     * becomes 0 when the none row is shown; for example, setting null there refreshes row 0, the
     * none row.
     */
    fun setSelected(newSelected: TransitionSeries?) {
        val oldSelected = selected
        var oldPosition = oldSelected?.let { transitions.indexOf(it) }
            ?: -1
        var newPosition = newSelected?.let { transitions.indexOf(it) } ?: -1

        if (isShowNoneItem) {
            oldPosition += 1
            newPosition += 1
        }

        selected = newSelected
        if (oldPosition > -1) {
            notifyItemChanged(oldPosition)
        }
        if (newPosition > -1) {
            notifyItemChanged(newPosition)
        }
    }
}
