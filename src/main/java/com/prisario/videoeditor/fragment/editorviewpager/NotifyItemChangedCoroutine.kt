/*
 * Redraws the adapter row at the currently selected position.
 */
package com.prisario.videoeditor.fragment.editorviewpager

internal fun notifyItemChangedCoroutine(fragment: EditPhotoFragment) {
    fragment.adapter.notifyItemChanged(fragment.adapter.getSelectedPosition())
}
