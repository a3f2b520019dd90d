/*
 * Starts TextFontActivity with no input and reads a serializable FontEntity back from the "result"
 * extra.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.photoeditor.entity.FontEntity

class TextFontContract : ActivityResultContract<Unit, FontEntity?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, TextFontActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): FontEntity? {
        // The result code is ignored: a cancelled result that carries the extra still returns the
        // font. A null intent gives null.
        return intent?.getSerializableExtra("result") as FontEntity?
    }
}
