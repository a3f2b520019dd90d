/*
 * Holds two editor defaults. One is the start ratio, chosen by whether a theme is used. The other
 * is the export popup, which EditorConfigProvider builds from the same activity and callbacks.
 */
package com.prisario.videoeditor.model

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.popupwindow.BaseExportPop

/**
 * Defaults of the editor screen: the ratio a project starts with and the export popup of the host.
 */
object EditorDefaults {

    /** Themes are made for 16:9; a project without a theme keeps its clips' own ratio. */
    @JvmStatic
    fun defaultThemeRatio(isTheme: Boolean): RatioType = if (isTheme) RatioType._16_9 else RatioType.NONE

    @JvmStatic
    fun createExportPop(activity: AppCompatActivity, onUpdate: Runnable?, onCancel: View.OnClickListener?): BaseExportPop =
        EditorConfigProvider.createExportPop(activity, onUpdate, onCancel)
}
