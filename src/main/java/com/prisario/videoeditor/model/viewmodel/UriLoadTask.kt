/*
 * Loads images, videos or both, depending on which substrings appear in the Uri's string form.
 */
package com.prisario.videoeditor.model.viewmodel

import android.net.Uri

fun LoadMediaViewModel.uriLoadTask(uriCall: Uri) {
    if (uriCall.toString().contains("images")) {
        loadImages()
    }
    if (uriCall.toString().contains("video")) {
        loadVideos()
    }
}
