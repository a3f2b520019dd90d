/*
 * Converts InnerBorder values to and from integer ids for greenDAO storage, reading them back
 * through the shared InnerBorder.idMap. Building a converter may also call
 * DownloadDataHelper.startLoads(4) and Analytics.track().
 */
package com.prisario.videoeditor.entity.localRepository

import media.view.Analytics
import android.util.Log
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.base.MyApplication
import app.material.DownloadDataHelper
import util.AdEligibilityChecker as NetworkUtils
import org.greenrobot.greendao.converter.PropertyConverter

class InnerBorderConverter : PropertyConverter<InnerBorder, Int> {
    init {
        // Runs only when idMap holds fewer than five entries and NetworkUtils.isConnected reports
        // false.
        if (InnerBorder.idMap.size < 5) {
            if (!NetworkUtils.isConnected(MyApplication.instance)) {
                DownloadDataHelper.instance.startLoads(4)
                Analytics.instance.track()
            }
        }
    }

    override fun convertToEntityProperty(key: Int?): InnerBorder? {
        // An id missing from idMap, including a null key, logs an error and returns null rather
        // than throwing.
        return InnerBorder.idMap[key] ?: run {
            Log.e("InnerBorderConverter", "InnerBorder convert failed, idMap is null")
            null
        }
    }

    override fun convertToDatabaseValue(innerBorder: InnerBorder?): Int = innerBorder!!.id


}
