package com.prisario.videoeditor.view

import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget

/** Shows a loaded folder thumbnail in its ImageView. */
class ThumbnailTarget(view: ImageView) : DrawableImageViewTarget(view)
