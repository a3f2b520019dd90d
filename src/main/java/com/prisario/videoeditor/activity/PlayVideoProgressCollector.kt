/*
 * Routes each stateFlow value into this holder's progress bar through a ProgressFlowCollector.
 */
package com.prisario.videoeditor.activity

suspend fun ThemePreviewActivity.MediaViewHolder.ThemeHolder.playVideoProgressCollector(activity: ThemePreviewActivity) {
    activity.stateFlow.collect(ProgressFlowCollector(this, activity))
}
