/*
 * Click handler whose only effect is dismissing the loading dialog.
 */
package com.prisario.videoeditor.activity

internal fun SelectClipActivity.onClickFirst() {
    dismissLoading()
}
