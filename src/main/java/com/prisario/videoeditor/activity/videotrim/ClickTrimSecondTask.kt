/*
 * Same single dismissLoading call as clickTrimFirstTask, under its own name.
 */
package com.prisario.videoeditor.activity.videotrim

/**
 * 点击后隐藏加载遮罩。
 */
suspend fun VideoTrimActivity.clickTrimSecondTask() {
    dismissLoading()
}
