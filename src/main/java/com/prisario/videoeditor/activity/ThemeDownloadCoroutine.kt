/*
 * Handles a tap on a theme that may need downloading. run reads the download state off the
 * caller's thread and then branches. States 1 and 2 return at once. State 0 checks the network,
 * resets the download view, opens the activity's dialog and starts a download. That download's
 * progress and end events go to both the dialog and the holder's listener. Any other state selects
 * the theme.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.activity.ThemePreviewActivity.MediaViewHolder
import com.prisario.videoeditor.model.EditorConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener

class ThemeDownloadCoroutine(
  private val activity: ThemePreviewActivity,
  private val holder: MediaViewHolder.ThemeHolder,
) {
  suspend fun run() {
    // The state lookup runs on the dispatcher from Dispatchers.IO, and the view work below
    // resumes on the caller's context.
    val state = withContext(Dispatchers.IO) {
      DownloadManager.getState(
        holder.stateKey,
        holder.failedPaths,
        holder.cachedPaths
      )
    }

    when (state) {
      1, 2 -> return
      0 -> {
        // The network is checked twice, first with the application context and then with the
        // activity, each failure showing its own message for its own duration.
        if (!AdEligibilityChecker.isNetworkAvailable(activity.applicationContext)) {
          ToastUtils.show(
            activity,
            R.string.network_request_exception,
            200
          )
          return
        }
        holder.binding.downloadView.state = 1
        if (!AdEligibilityChecker.isNetworkAvailable(activity)) {
          ToastUtils.show(
            activity,
            R.string.p_network_request_exception,
            500
          )
          return
        }
        activity.resultOk = true
        holder.binding.downloadView.progress = 0f
        val dialogHelper = activity.dialog
        // The dialog may be null, and the download still starts, with progress then reaching only
        // the holder's listener.
        dialogHelper?.apply {
          setDownloadTag(holder.stateKey)
          show()
          updateImage(
            holder.theme!!.getResRequestPath(),
            EditorConfigProvider.getErrorImage(
              false,
              true,
              false
            )
          )
        }
        DownloadManager.download(
          holder.stateKey,
          holder.cachedPaths,
          holder.failedPaths,
          0L, object : DownloadProgressListener {
            override fun onDownloadProgress(tag: String, cur: Long, total: Long) {
              activity.dialog?.onDownloadProgress(tag, cur, total)
              holder.downloadListener.onDownloadProgress(tag, cur, total)
            }

            override fun onDownloadEnd(tag: String) {
              activity.dialog?.onDownloadEnd(tag, 0)
              holder.downloadListener.onDownloadEnd(tag, 0)
            }

            // Errors go through onDownloadEnd with their code, while a normal end passes 0, so
            // receivers tell success from failure by that argument.
            override fun onDownloadError(tag: String, error: Int) {
              activity.dialog?.onDownloadEnd(tag, error)
              holder.downloadListener.onDownloadEnd(tag, error)
            }
          })
      }
      else -> holder.selectTheme()
    }
  }
}
