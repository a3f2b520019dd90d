/*
 * Wraps a duration popup as a callback that dismisses it.
 */
package com.prisario.videoeditor.fragment.editorviewpager

internal class DismissReference(private val popup: EditPhotoFragment.ImageDurationPop): () -> Unit {

    override fun invoke() {
        popup.dismiss()
    }
}
