/*
 * Opens StickerFragment in store mode under a toolbar titled with the sticker string. The nested
 * contract starts this activity and returns the "group" extra from its result.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.videoeditor.fragment.material.StickerFragment
import photo.video.maker.music.slideshow.R

class StickerStoreActivity : SingleFragmentWithToolbarActivity() {

    /**
     * Left empty, so this screen restores no project state.
     */
    override fun restoreProject(savedInstanceState: Bundle?) {}

    override fun getTitleRes(): Int {
        return R.string.sticker
    }

    override fun createFragment(): StickerFragment {
        return StickerFragment().apply {
            val bundle = Bundle()
            // Tells the shared StickerFragment to run in store mode.
            bundle.putString("mode", "store")
            arguments = bundle
        }
    }

    class StickerStoreContact : ActivityResultContract<Unit, String?>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, StickerStoreActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // Any code other than RESULT_OK, or a missing intent, yields null, so a cancelled
            // result gives null even if "group" was set.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getStringExtra("group")
            }
            return null
        }
    }

}
