/*
 * Shows a download-progress dialog with a preview image and a native ad slot, driven by download
 * callbacks that are filtered by downloadTag. Callers set the tag, then onDownloadStart,
 * onDownloadProgress and onDownloadEnd update the text and progress bar only for matching ids. A
 * successful end queues a delayed message on a handler shared by every instance, and that handler
 * calls safeDismiss; a failed end dismisses once the activity is resumed. dismissPending ties a
 * successful download to the one-shot onDismissCallback run from dismiss, and show clears it
 * whenever the dialog opens fresh.
 */
package com.prisario.videoeditor.view.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.android.gms.ads.nativead.NativeAdView
import com.prisario.adv.NativeAdsContainer
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.isContextDestroyed
import com.prisario.videoeditor.utils.showView
import media.view.Analytics
import media.view.CollectionUtils
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener

class DownloadADDialog : BaseDialog, View.OnClickListener, DownloadProgressListener {
    private var statusText: TextView? = null

    private var progressBar: ProgressBar? = null
    private var iconView: ImageView? = null
    private var adIconView: ImageView? = null
    private var data: Any? = null
    private var downloaded: Boolean = false
    @get:JvmName("downloadTagValue")
    @set:JvmName("assignDownloadTag")
    var downloadTag: String? = null
        set(value) {
            // Changing the tag also removes every pending message 100 from the companion handler,
            // which all dialog instances share, so no queued auto-dismiss survives a new tag.
            field = value
            Analytics.sendEvent()
            mainHandler.removeMessages(100)
        }
    private var onClickCallback: (() -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var useLightTheme = true
    private var errorImageRes = R.mipmap.image_error
    /**
     * Set by a successful download only when the dialog is visible; dismiss consumes it to run
     * onDismissCallback once.
     */
    private var dismissPending = false


    constructor(activity: AppCompatActivity, data: Any?) : super(activity) {
        // Immersive mode applies only to VIP users when the host is EditorActivity.
        immersive = EditorConfigProvider.isVipUser() && this.activity is EditorActivity
        this.data = data
    }

    constructor(
        activity: AppCompatActivity,
        data: Any?,
        useLightTheme: Boolean,
        onClickCallback: (() -> Unit)?
    ) : this(activity, data) {
        this.useLightTheme = useLightTheme
        this.onClickCallback = onClickCallback

    }


    override fun onContentViewInflated(view: View) {
        // If the context is gone, no views are looked up and the view fields stay null.
        if (context.isContextDestroyed()) {
            return
        }
        view.findViewById<View>(R.id.close_dialog).setOnClickListener(this)
        iconView = view.findViewById(R.id.effect_icon)
        adIconView = view.findViewById(R.id.spline)

        // Loading is skipped when CollectionUtils reports data as empty; the error image also
        // serves as the placeholder.
        if (!CollectionUtils.isEmpty(data)) {
            Glide.with(activity).load(data).error(errorImageRes).placeholder(errorImageRes).priority(Priority.HIGH)
                .into(iconView!!)
        }
        statusText = view.findViewById(R.id.download_text_view)
        progressBar = view.findViewById(R.id.download_progress_bar)
        // The ad icon follows the container: it is hidden when the container reports no ad view
        // and shown otherwise.
        view.findViewById<NativeAdsContainer>(R.id.native_ads_container)
            .setOnNativeViewChangedListener { view: NativeAdView? ->
                toggleAdIcon(
                    this,
                    view
                )
            }
    }


    override fun onDownloadProgress(uuid: String?, bytesRead: Long, contentLength: Long) {
        // Events for other downloads are ignored; a null tag matches only null ids.
        if (uuid != downloadTag) {
            return
        }
        // Scales the fraction to the bar's max, e.g. 512 of 2048 bytes with max 100 gives 25.
        progressBar!!.progress = (bytesRead.toFloat() / contentLength * progressBar!!.max).toInt()
    }

    override fun getWindowBackground(): Drawable {
        // The dark theme uses a transparent window, so the layout supplies the whole look.
        return if (useLightTheme) super.getWindowBackground()!! else ColorDrawable(Color.TRANSPARENT)
    }

    override fun dismiss() {
        super.dismiss()
        // Removes pending auto-dismiss messages from the shared handler, then runs the dismiss
        // callback at most once per successful download.
        mainHandler.removeMessages(100)
        if (dismissPending) {
            onDismissCallback?.invoke()
            dismissPending = false
        }
    }

    override fun onDownloadStart(uuid: String?) {
        if (uuid != downloadTag) {
            return
        }
        statusText!!.setText(R.string.downloading)
        progressBar!!.progress = 0
    }

    override fun onDownloadEnd(uuid: String?, result: Int) {
        if (uuid != downloadTag) {
            return
        }
        statusText!!.setText(R.string.success)
        downloaded = true
        if (result == 0) {
            // The callback fires later only if the dialog was visible when the download finished.
            dismissPending = isShowing
            progressBar!!.progress = 100
            // close automatically a few seconds after a successful download
            mainHandler.removeMessages(100)
            // The message carries this dialog as obj, and after 4000 ms the handler calls
            // safeDismiss on it; earlier messages are removed first so only one timer is pending.
            mainHandler.sendMessageDelayed(
                mainHandler.obtainMessage(
                    100,
                    this
                ), 4000
            )
            Analytics.sendEvent()
        } else {
            (activity as AppCompatActivity).lifecycleScope.launchWhenResumed {
                safeDismiss()
            }
            Analytics.sendEvent()
        }
    }

    override fun getLayoutId(): Int {
        return if (useLightTheme) {
            R.layout.dialog_sticker_download_light
        } else {
            R.layout.dialog_sticker_download
        }
    }

    override fun getDialogWidth(): Int {
        // For example, a screen 1080 pixels wide gives a dialog 972 pixels wide.
        return (ScreenUtil.getScreenWidth(activity) * 0.9f).toInt()
    }

    override fun onClick(v: View) {
        // Only the close button is registered for clicks, so the dialog is closed before the
        // caller's callback runs.
        dismiss()
        onClickCallback?.invoke()
        Analytics.sendEvent()

    }


    fun getDownloadTag(): String? {
        return downloadTag
    }


    fun safeDismiss() {
        // Dismisses at once only when the activity is resumed; otherwise the dismiss waits in
        // lifecycleScope until the activity resumes.
        if (activity != null) {
            if ((activity as AppCompatActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                dismiss()
            } else {
                (activity as AppCompatActivity).lifecycleScope.launchWhenResumed {
                    dismiss()
                }
            }
        }
    }

    fun updateImage(image: Any?, errorImageRes: Int) {
        // The image is stored so that a later inflation loads it; if the icon view already exists,
        // it is reloaded now.
        data = image
        this.errorImageRes = errorImageRes
        if (this.iconView != null) {
            if (context.isContextDestroyed()) {
                return
            }
            Glide.with(activity).load(data).error(errorImageRes).placeholder(errorImageRes).priority(Priority.HIGH)
                .into(iconView!!)
        }
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
    }



    override fun show() {
        // Reopening a hidden dialog clears any stale pending callback, while calling show on a
        // visible dialog keeps it.
        if (!isShowing) {
            this.dismissPending = false
        }
        super.show()
    }


    fun setDownloadTag(downloadTag: String?) {
        this.downloadTag = downloadTag
    }

    companion object {
        // dismisses the dialog carried in msg.obj
        private val mainHandler = @SuppressLint("HandlerLeak")
        /**
         * Runs on the main looper and is shared by all dialogs, so removeMessages(100) anywhere
         * affects every instance.
         */
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val dialog = msg.obj as DownloadADDialog?
                dialog?.safeDismiss()
                // Clears the reference so the message no longer holds the dialog.
                msg.obj = null
            }
        }

        private fun toggleAdIcon(dialog: DownloadADDialog, view: NativeAdView?) {
            if (view == null) {
                dialog.adIconView?.hideView()
            } else {
                dialog.adIconView?.showView()
            }
        }
    }
}
