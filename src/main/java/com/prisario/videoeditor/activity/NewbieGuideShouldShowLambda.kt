/*
 * Returns true while the "clip_edit" value in the "NewbieGuide" preferences is below 1, including
 * when it was never stored.
 */
package com.prisario.videoeditor.activity

import android.content.Context

class NewbieGuideShouldShowLambda(private val activity: EditorActivity) {

    suspend operator fun invoke(): Boolean {
        val sp = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        return sp.getInt("clip_edit", 0) < 1
    }
}
