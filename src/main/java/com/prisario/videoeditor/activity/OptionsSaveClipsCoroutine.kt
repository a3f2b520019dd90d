/*
 * Runs saveClips for the given clips on the IO dispatcher and suspends the caller until saving
 * finishes.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectClipActivity.optionsSaveClips(clips: List<MediaEntity>) {
    withContext(Dispatchers.IO) { saveClips(clips) }
}
