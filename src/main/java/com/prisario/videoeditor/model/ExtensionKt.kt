/*
 * Converts dp to pixels with the system display metrics, and provides a suspend helper that
 * replaces one media item in a repository.
 */
package com.prisario.videoeditor.model

import android.content.res.Resources
import android.util.TypedValue
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The fraction is dropped first, so 1.7f converts as 1 dp.
 */
fun Float.floatToPx(): Int {
    return toInt().dpToPx()
}

fun Int.dpToPx(): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        toFloat(), Resources.getSystem().displayMetrics
    )
    // At density 1.5, 3 dp gives 4.5 px, which is truncated to 4.
    return (px).toInt()
}


// Puts the new media at the end, swaps it into place and removes the replaced item from the end.
suspend fun replacePhoto(
    dataRepository: MediaDataRepository, from: Int, newM: MediaEntity
) {
    val index: Int = dataRepository.indexOfMediaEntity(newM)
    if (index > -1) {
        dataRepository.copyMediaItemToPosition(
            index,
            dataRepository.dataOperate!!.size
        )
    } else {
        // Waits for the repository's completion callback, so the swap below finds the new item at
        // the end.
        suspendCoroutine { continuation ->
            dataRepository.addMediaItemWhole(newM, false) {
                continuation.resume(Unit)
            }
        }
    }
    dataRepository.swapPhoto(
        from,
        dataRepository.dataOperate!!.size - 1,
        newM.isImage()
    )
    dataRepository.remove(dataRepository.dataOperate!!.size - 1)
}
