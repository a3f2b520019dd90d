/*
 * Starts or prepares the media for the pager's current page once its view holder is bound. The
 * item's holder is looked up in the pager's inner RecyclerView. When typeValue is set, a coroutine
 * on the activity's lifecycleScope checks on the IO dispatcher whether the item's localPath
 * exists. If it does, a video plays from a FileProvider URI. If it does not, DownloadManager
 * fetches the file. The coroutine is kept in adapter.listener, and any job already there is
 * cancelled first. If no holder is bound and a layout is still pending, the runnable re-runs
 * itself once after the next layout change.
 */
package com.prisario.videoeditor.activity

import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.activity.PreviewPhotoActivity.MediaViewHolder.PhotoHolder
import com.prisario.videoeditor.activity.PreviewPhotoActivity.MediaViewHolder.VideoHolder
import com.prisario.videoeditor.entity.OnlineMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import download.DownloadManager
import download.DownloadRoot
import java.io.File

/**
 * Reads activity.currentIndex when run() executes rather than at construction, so a deferred
 * re-run uses whatever index is current then.
 */
class PageSelectRunnable(private val activity: PreviewPhotoActivity) : Runnable {
    override fun run() {
        // The pager's first child is cast to RecyclerView; the cast throws if that child is
        // anything else.
        val listView = activity.binding.viewPager.getChildAt(0) as RecyclerView
        // Null when no holder is bound at that adapter position yet, which picks the retry branch
        // below.
        val viewHolderBy = listView.findViewHolderForAdapterPosition(activity.currentIndex)
        if (viewHolderBy != null) {
            if (viewHolderBy is VideoHolder) {
                // With typeValue set, the item is cast to OnlineMaterial, which throws
                // ClassCastException for any other item type.
                if (activity.typeValue != null) {
                    // Cancelling the earlier job keeps a pending check for a previous page from
                    // starting playback or a download after a newer selection.
                    activity.adapter.listener?.cancel()
                    activity.adapter.listener = activity.lifecycleScope.launch(Dispatchers.Main) {
                        val item = activity.adapter.items[activity.currentIndex] as OnlineMaterial
                        val path = item.localPath
                        // The disk check runs on IO, and the coroutine resumes on Main before
                        // touching the controller.
                        if (withContext(Dispatchers.IO) {
                                File(path).exists()
                            }) {
                            viewHolderBy.controller?.apply {
                                // The authority is the package name plus a fixed suffix;
                                // getUriForFile throws IllegalArgumentException if no provider
                                // with that authority is declared.
                                setUri(
                                    FileProvider.getUriForFile(
                                        activity,
                                        activity.packageName + ".authorities.fileprovider",
                                        File(path)
                                    )
                                )
                                prepare()
                                start()
                            }
                        } else {
                            // A missing file is downloaded into localPath from BASE_URL joined to
                            // item.path with "/". For example, path "a/b.mp4" gives
                            // BASE_URL/a/b.mp4. Playback is not started in this branch.
                            DownloadManager.download(
                                item.id,
                                DownloadRoot.BASE_URL + "/" + item.path,
                                item.localPath,
                                viewHolderBy.helper
                            )
                        }
                    }
                } else {
                    // Without typeValue, there is no file check or URI change; the controller is
                    // just prepared and started.
                    viewHolderBy.controller?.apply {
                        prepare()
                        start()
                    }
                }
            } else {
                if (activity.typeValue != null) {
                    activity.adapter.listener?.cancel()
                    activity.adapter.listener = activity.lifecycleScope.launch(Dispatchers.Main) {
                        val item = activity.adapter.items[activity.currentIndex] as OnlineMaterial
                        val path = item.localPath
                        // An existing file needs nothing here; only a missing one triggers a
                        // download.
                        if (!withContext(Dispatchers.IO) {
                                File(path).exists()
                            }) {
                            // The cast throws if a non-video holder is not a PhotoHolder.
                            DownloadManager.download(
                                item.id,
                                DownloadRoot.BASE_URL + "/" + item.path,
                                item.localPath,
                                (viewHolderBy as PhotoHolder).imageTarget
                            )
                        }
                    }
                }
            }
        } else if (listView.isLaidOut && !listView.isLayoutRequested) {
            // Layout has settled without a holder for this index, so there is nothing to select.
            return
        } else {
            // Holder not bound yet: retry after the next layout pass
            listView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so it fires once; otherwise each later
                    // layout would run again and add another listener.
                    v.removeOnLayoutChangeListener(this)
                    // This resolves to the enclosing PageSelectRunnable.run(), which repeats the
                    // whole lookup.
                    run()
                }
            })
        }
    }
}
