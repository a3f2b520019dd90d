/*
 * Delegates to SelectClipActivity.dismissLoading and does nothing else.
 */
package com.prisario.videoeditor.activity

/**
 * 关闭下一步加载。
 */
fun dismissLoadingAfterNext(activity: SelectClipActivity) {
    activity.dismissLoading()
}
