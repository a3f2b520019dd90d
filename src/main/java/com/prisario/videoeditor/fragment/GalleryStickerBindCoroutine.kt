/*
 * Ties the gallery load to the fragment's view lifecycle.
 */
package com.prisario.videoeditor.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.GalleryStickerHolder.galleryStickerBind(fragment: MyStickerDialogFragment) {
        // Reruns the collector on each return to RESUMED and cancels it when the view leaves that
        // state.
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { galleryStickerBindCollector() }
}
