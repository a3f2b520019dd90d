/*
 * Handles a tab selection by storing its position, then showing the matching image in the
 * fragment's ad dialog.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.first

suspend fun tabSelectedCoroutine(position: Int, fragment: MyStickerDialogFragment) {
    SharedPreferencesUtil.setSelectStickerTypeSuspend(position)
    // Reads one value of specialDataFlow. The position must be a valid index into its first list.
    MyStickerDialogFragment.getAdDialog(fragment).updateImage(
        fragment.viewModel.specialDataFlow.first().first[position],
        EditorConfigProvider.getErrorImage(false, false, false)
    )
}
