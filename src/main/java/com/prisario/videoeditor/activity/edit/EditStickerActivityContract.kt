/*
 * Starts EditStickerActivity with an optional MediaConfig and sticker group as intent extras, and
 * reports whether the returned intent carries a true "result" flag.
 */
package com.prisario.videoeditor.activity.edit

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.playControl.MediaConfig
import kotlin.Pair

class EditStickerActivityContract : ActivityResultContract<Pair<MediaConfig?, String?>, Boolean>() {
    override fun createIntent(context: Context, input: Pair<MediaConfig?, String?>): Intent {
        val intent = Intent(context, EditStickerActivity::class.java)
        intent.putExtra("mediaConfig", input.first as Parcelable?)
        intent.putExtra("group", input.second)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // The result code is ignored; a null intent or a missing extra both yield false.
        return intent?.getBooleanExtra("result", false) == true
    }
}
