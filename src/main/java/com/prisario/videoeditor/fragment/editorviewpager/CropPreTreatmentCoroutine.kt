/*
 * Runs the repository's crop pre-treatment for the adapter's currently selected position.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.videoeditor.entity.MediaDataRepository

internal fun cropPreTreatmentCoroutine(fragment: EditPhotoFragment) {
    MediaDataRepository.cropPreTreament(fragment.adapter.getSelectedPosition())
}
