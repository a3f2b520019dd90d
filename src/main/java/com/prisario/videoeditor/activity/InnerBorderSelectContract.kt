/*
 * Result contract that opens InnerBorderActivity in return mode without the "type" extra, so the
 * flat border list is shown, and maps the returned id to an InnerBorder.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.InnerBorder

class InnerBorderSelectContract : ActivityResultContract<Unit, InnerBorder?>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, InnerBorderActivity::class.java).apply {
            putExtra("mode", "return")
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): InnerBorder? {
        // Same lookup as the category contract: a null intent, or an id that is absent from
        // borderMap, gives null.
        return intent?.getIntExtra("result", -100)?.let { id -> InnerBorder.borderMap[id] }
    }
}
