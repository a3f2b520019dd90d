package com.prisario.mediasdk.view

import android.content.Context
import android.util.AttributeSet
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig

/**
 * Stand-in for the GL texture view that previews the clips being trimmed or cropped (a renderer:
 * GL has no context under Robolectric). It draws nothing and plays the clips' timeline as
 * MediaPreviewView does.
 */
class VideoGLTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MediaPreviewView(context, attrs) {

    interface MediaPreviewCallback : MediaPreviewView.MediaPreviewCallback

    fun setMediaData(items: List<MediaItem>, config: MediaConfig) = setData(items, config)
}
