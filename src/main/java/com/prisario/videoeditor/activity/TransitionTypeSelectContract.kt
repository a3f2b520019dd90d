/*
 * Works the same way as TransitionSelectContract, except that the launch intent carries
 * single=true for TransitionSeriesActivity to read.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries

class TransitionTypeSelectContract : ActivityResultContract<Unit, TransitionSeries?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        val intent = Intent(context, TransitionSeriesActivity::class.java)
        intent.putExtra("single", true)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): TransitionSeries? {
        // resultCode is ignored. A result string maps through seriesToEnum(), and a reply without
        // one, or with an unknown key, gives null.
        val seriesToken =
            intent?.getStringExtra("result")
        if (seriesToken != null) {
            val seriesToEnum = TransitionSeries.seriesToEnum()
            val series = seriesToEnum[seriesToken]
            return series
        }
        return null
    }
}
