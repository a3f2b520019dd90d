/*
 * Hides the activity's loading indicator when run is called.
 */
package com.prisario.videoeditor.activity

class NextFinishLambda(
    val activity: SelectClipActivity,
) {
    fun run(){
        activity.hideLoading()
    }
}
