/*
 * Hosts one material fragment under a toolbar: either a category-paged border list or a flat
 * border list, chosen by the boolean "type" intent extra. initView stores that flag before it
 * calls the base initView. createFragment and onResumeFragments both branch on the same flag, so
 * the cast in onResumeFragments matches the fragment that createFragment built.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.fragment.material.InnerBorderCategoryFragment
import com.prisario.videoeditor.fragment.material.InnerBorderFragment
import com.prisario.videoeditor.fragment.material.MaterialInnerBorderAdapter
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import photo.video.maker.music.slideshow.R

class InnerBorderActivity : SingleFragmentWithToolbarActivity() {

    val downloadDialog: DownloadADDialog by lazy {
        DownloadADDialog(this, null)
    }
    private var isCategoryMode = false

    override fun restoreProject(savedInstanceState: Bundle?) {
        // Only a launch with mode "return", which both select contracts send, restores the project
        // through the base class; any other launch skips restoring.
        if ("return" == intent.getStringExtra("mode")) {
            super.restoreProject(savedInstanceState)
        }
    }

    override fun getAdDialog(): DownloadADDialog {
        return downloadDialog
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        isCategoryMode = this@InnerBorderActivity.intent.getBooleanExtra("type", false)
        onFocusStateChanged(true)
        super.initView(view, savedInstanceState)
    }


    override fun onResumeFragments() {
        super.onResumeFragments()
        // Each time fragments resume, every row is rebound with the "state" payload so rows can
        // refresh their state without a full rebind; if the fragment or its adapter is still null,
        // nothing happens.
        if (isCategoryMode) {
            (fragment as InnerBorderCategoryFragment?)?.pageAdapter?.let {
                it.notifyItemRangeChanged(0, it.itemCount, "state")
            }
        } else {
            (fragment as InnerBorderFragment?)?.let {
                (it.adapter as MaterialInnerBorderAdapter?)?.let { adapter ->
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, "state")
                }
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.activity_editor_frame
    }


    override fun createFragment(): ViewBindingFragment<out ViewBinding> {
        return if (isCategoryMode) {
            InnerBorderCategoryFragment()
        } else {
            InnerBorderFragment()
        }
    }
}
