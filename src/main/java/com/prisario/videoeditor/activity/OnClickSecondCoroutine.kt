/*
 * Second click handler; like the first, it only dismisses loading.
 */
package com.prisario.videoeditor.activity

internal fun SelectClipActivity.onClickSecond() {
    dismissLoading()
}
