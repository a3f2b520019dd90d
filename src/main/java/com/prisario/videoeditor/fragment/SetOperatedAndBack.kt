/*
 * Clears the operated flag before navigating back through the base activity.
 */
package com.prisario.videoeditor.fragment

private suspend fun EditStickerFragment.setOperatedAndBack() {
    setOperated(false)
    baseActivity.onBackPressed()
}
