/*
 * Result contract that opens InnerBorderActivity in return mode with category paging on, and turns
 * the returned border id into an InnerBorder.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.InnerBorder

class InnerBorderCategorySelectContract : ActivityResultContract<Unit, InnerBorder?>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, InnerBorderActivity::class.java).apply {
            putExtra("mode", "return")
            putExtra("type", true)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): InnerBorder? {
        // resultCode is not checked; a null intent gives null, and a missing "result" extra falls
        // back to -100, which gives null unless borderMap holds that key.
        return intent?.getIntExtra("result", -100)?.let { id -> InnerBorder.borderMap[id] }
    }
}
