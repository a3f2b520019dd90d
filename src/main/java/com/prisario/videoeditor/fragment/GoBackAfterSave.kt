/*
 * Navigates back through mActivity; callers run it on the main dispatcher after saving.
 */
package com.prisario.videoeditor.fragment

suspend fun EditStickerFragment.goBackAfterSave() {
    mActivity.onBackPressed()
}
