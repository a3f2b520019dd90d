/*
 * Suspending activity extension whose whole job is hiding the loading indicator.
 */
package com.prisario.videoeditor.activity.videotrim

/**
 * 点击后隐藏加载遮罩。
 */
suspend fun VideoTrimActivity.clickTrimFirstTask() {
    dismissLoading()
}
