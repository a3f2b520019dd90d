/*
 * Hosts TextFragment under a toolbar titled with the text string, and supplies a lazily built
 * DownloadADDialog through getAdDialog.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import com.prisario.videoeditor.fragment.TextFragment
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import photo.video.maker.music.slideshow.R

class TextFontActivity : SingleFragmentWithToolbarActivity() {

    /**
     * Built once, on first access; the lazy block never yields null, so the !! below cannot throw.
     */
    val downloadDialog: DownloadADDialog? by lazy {
        DownloadADDialog(this, null)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Runs before the base initView, so before the fragment is created or added.
        onFocusStateChanged(true)
        super.initView(rootView, savedInstanceState)
    }

    override fun getTitleRes(): Int {
        return R.string.text
    }

    override fun createFragment(): TextFragment {
        return TextFragment()
    }

    override fun getAdDialog(): DownloadADDialog = downloadDialog!!

}
