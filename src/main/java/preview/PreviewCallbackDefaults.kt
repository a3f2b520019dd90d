/*
 * Static no-ops callable from Java through @JvmStatic; each takes the callback and, where given,
 * sizes, but reads none of them.
 */
package preview

import com.prisario.mediasdk.view.MediaPreviewView

/** The default bodies of MediaPreviewView.OnPreviewCallback's reports, which a screen may call from its own: nothing to do. */
object PreviewCallbackDefaults {
    @JvmStatic
    fun onSurfaceSizeChanged(callback: MediaPreviewView.OnPreviewCallback, width: Int, height: Int) {
    }

    @JvmStatic
    fun onWidthChanged(callback: MediaPreviewView.OnPreviewCallback, width: Int) {
    }

    @JvmStatic
    fun onReady(callback: MediaPreviewView.OnPreviewCallback) {
    }
}
