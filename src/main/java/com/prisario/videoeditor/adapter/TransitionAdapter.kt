/*
 * Shows a list of transitions, headed by a fixed "more" row, and lets the user pick one.
 * Transitions that must be downloaded are fetched on the first tap instead of being selected. The
 * list is built once from the series registry. Each holder binds its row and registers itself as a
 * download listener for its transition's request path. It updates its progress view only from
 * callbacks whose url matches the path it currently shows. The chosen transition is kept in
 * selectedTransition and reported through OnTransitionSelectedListener.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.isActivityDestroyed

import app.material.TransitionSeriesRegistry
import download.DownloadManager
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry

import photo.video.maker.music.slideshow.R

class TransitionAdapter(mContext: Context) :
    RecyclerView.Adapter<TransitionAdapter.MyTransitionHolder>() {

    /**
     * Keeps only series with exactly one transition type; series with none or several are dropped.
     * A transition at index i appears at adapter position i + 1 because row 0 is the "more" entry.
     */
    val transitions: List<TransitionType> =
        TransitionSeriesRegistry.getSeriesList().mapNotNull { it.transitionTypes.singleOrNull() }
    /**
     * While this is null, no transition row shows the select icon.
     */
    private var selectedTransition: TransitionType? = null
    private val context: Context = mContext
    private var listener: OnTransitionSelectedListener? = null


    override fun onBindViewHolder(holder: MyTransitionHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyTransitionHolder {
        val inflater = LayoutInflater.from(context)
        return MyTransitionHolder(
            inflater.inflate(
                R.layout.item_edit_transition_layout,
                parent,
                false
            )
        )
    }

    // The first item is the "more" entry, followed by the transitions
    override fun getItemCount(): Int {
        return transitions.size + 1
    }

    fun setListener(l: OnTransitionSelectedListener?) {
        listener = l
    }

    /**
     * Turns the old and new transitions into adapter positions by adding 1, so that only those two
     * rows are redrawn. For example, index 2 becomes position 3, and null becomes -1, which is
     * skipped. A transition missing from the list gives indexOf -1 plus 1, which is 0, so the
     * "more" row is refreshed.
     */
    fun updateSelectedTransition(newTransition: TransitionType?) {
        val oldIndex =
            selectedTransition?.let { transitions.indexOf(it) + 1 } ?: -1
        val newIndex =
            newTransition?.let { transitions.indexOf(it) + 1 } ?: -1
        selectedTransition = newTransition
        if (oldIndex > -1) notifyItemChanged(oldIndex)
        if (newIndex > -1) notifyItemChanged(newIndex)
    }

    // Download states: 0 not downloaded, 1 and 2 in progress, 3 downloaded
    inner class MyTransitionHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        DownloadProgressListener,
        View.OnClickListener {


        private val transitionImage: AppCompatImageView = itemView.findViewById(R.id.img_transition)
        private val selectIcon: ImageView = itemView.findViewById(R.id.img_select)
        private val titleView: TextView = itemView.findViewById(R.id.transition_title)
        private val progressView: DownloadProgressView = itemView.findViewById(R.id.download_progress)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.download_icon)
        /**
         * Download callbacks for any other url are ignored, so a recycled holder does not show
         * progress for a row it no longer displays.
         */
        private var requestUrl: String? = null
        private var transition: TransitionType? = null

        override fun onDownloadProgress(url: String, process: Long, total: Long) {
            if (requestUrl != null && requestUrl == url) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Shows progress as a fraction; for example, 512 of 2048 bytes gives 0.25.
                progressView.setProgress(process.toFloat() / total)
            }
        }

        override fun onDownloadStart(url: String) {
            if (requestUrl != null && requestUrl == url) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
                downloadIcon.visibility = View.GONE
            }
        }

        /**
         * A code of 0 counts as success. Any other code puts the view back to its not-downloaded
         * look.
         */
        override fun onDownloadEnd(url: String, code: Int) {
            if (requestUrl != null && requestUrl == url) {
                if (code == 0) {
                    progressView.setState(DownloadProgressView.STATE_DONE)
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                }
            }
        }

        /**
         * Row 0 reports null. For a downloadable transition, a tap while the download is waiting
         * or running does nothing. A tap when nothing is downloaded starts the download, but only
         * if the network is available, and does not select. Any other state falls through to
         * selection.
         */
        override fun onClick(v: View?) {
            if (bindingAdapterPosition == 0) {
                listener?.onTransitionSelected(null)
            } else {
                if (transition!!.isDownTransi) {
                    val requestPath = transition!!.requestPath
                    // requestUrl is set even when the path is null, so later callbacks then match
                    // nothing.
                    requestUrl = requestPath
                    if (requestPath == null) return
                    val state = DownloadManager.getDownloadState(requestPath)
                    if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                        return
                    } else if (state == DownloadManager.STATE_NONE) {
                        if (!AdEligibilityChecker.isNetworkAvailable(context.applicationContext)) {
                            ToastUtils.showToast(context, R.string.network_request_exception, 500)
                            return
                        }
                        progressView.setState(DownloadProgressView.STATE_WAITING)
                        // The holder passes itself as the listener, and the view stays in the
                        // waiting state until onDownloadStart arrives.
                        DownloadManager.startDownload(requestUrl!!, this)
                        return
                    }
                }
                selectedTransition = transition
                listener?.onTransitionSelected(transition)
                // Redraws every row so that the previous select icon is cleared.
                notifyDataSetChanged()
            }
        }

        fun bind(position: Int) {
            // When the activity is destroyed, the views are left untouched, so a recycled row
            // keeps its previous content.
            if (context.isActivityDestroyed()) {
                return
            }
            // Stays STATE_DONE for transitions that need no download, so they show no download
            // icon.
            var state = DownloadManager.STATE_DONE
            if (position == 0) {
                transition = null
                Glide.with(context).clear(transitionImage)
                transitionImage.setBackgroundResource(EditorConfigProvider.getDefaultPageIndex())
                transitionImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                transitionImage.setImageResource(EditorConfigProvider.getEmptyIconRes())
                selectIcon.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                // With requestUrl cleared, this row ignores download callbacks left over from an
                // earlier binding.
                requestUrl = null
                progressView.setState(DownloadProgressView.STATE_DONE)
                itemView.setOnClickListener(this)
                titleView.setText(R.string.more)
            } else {
                transition = transitions[position - 1]
                // Casts context to BaseActivity, so the adapter must be built with such an
                // activity or binding throws ClassCastException. The placeholder and error image
                // depend on the inverse of isLightStatusBar.
                val image: Int =
                    EditorConfigProvider.getErrorImage(!(context as BaseActivity).isLightStatusBar, true)

                Glide.with(context as FragmentActivity)
                    .load(transition?.resource.orEmpty())
                    .centerInside()
                    .placeholder(image)
                    .error(image)
                    .into(transitionImage)
                // A nameid of 0 means there is no string resource, so the plain sortName is shown
                // instead.
                if (transition!!.nameid == 0) {
                    titleView.text = transition!!.sortName
                } else {
                    titleView.setText(transition!!.nameid)
                }
                selectIcon.visibility =
                    if (transition == selectedTransition) View.VISIBLE else View.INVISIBLE
                itemView.setOnClickListener(this)
                if (transition!!.isDownTransi) {
                    requestUrl = transition!!.requestPath
                    state = DownloadManager.getDownloadState(requestUrl)
                    // The listener is registered only for a non-null path. The state lookup above
                    // runs even when the path is null.
                    if (requestUrl != null) {
                        DownloadRegistry.addListener(requestUrl!!, this)
                    }
                }
                progressView.setState(state)
                // The download icon shows only when nothing has been downloaded; the waiting,
                // in-progress and done states hide it.
                downloadIcon.visibility = if (state == DownloadManager.STATE_NONE) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Receives null when the "more" row is tapped.
     */
    interface OnTransitionSelectedListener {
        fun onTransitionSelected(transitionType: TransitionType?)
    }

    companion object
}
