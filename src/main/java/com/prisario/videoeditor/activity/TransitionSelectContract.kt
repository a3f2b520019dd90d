/*
 * Activity-result contract that opens TransitionSeriesActivity and turns its reply into a
 * TransitionSeries.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries

class TransitionSelectContract : ActivityResultContract<Unit, TransitionSeries?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, TransitionSeriesActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): TransitionSeries? {
        // resultCode is not checked. Any reply carrying a result string is looked up in
        // TransitionSeries.seriesToEnum(), and a missing string or an unknown key gives null.
        val seriesToken = intent?.getStringExtra("result")
        if (seriesToken != null) {
            val seriesToEnum = TransitionSeries.seriesToEnum()
            val series = seriesToEnum[seriesToken]
            return series
        }
        return null
    }
}
