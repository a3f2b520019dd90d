/*
 * Hosts the filter-editing fragment and reports back whether editing succeeded. The nested
 * contract packs a media config, tab type and clip index into the intent, and createFragment
 * copies those extras into the fragment's arguments. While the view is bound, the view model's
 * loading flow is collected and each value is written to resultOk. finish turns a true resultOk
 * into RESULT_OK, which parseResult maps to true for the caller.
 */
package com.prisario.videoeditor.activity.edit

import media.view.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.activity.SingleFragmentActivity
import com.prisario.videoeditor.fragment.EditFilterFragment
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class EditFilterActivity : SingleFragmentActivity() {

    /**
     * Only true makes finish set RESULT_OK; false leaves the result code untouched, so the
     * caller's parseResult yields false.
     */
    var resultOk: Boolean = false

    private val viewModel: EditorViewModel by viewModels()

    /**
     * Keeps a reference to the new fragment because back presses are cast to it and routed there.
     */
    override fun onProjectRestored(bundle: Bundle?) {
        Analytics.instance.start()
        val fragment = createFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        this.fragment = fragment
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        super.bindView(view, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.vm_clear_bg))
        // The collector lives as long as the lifecycle scope, so every later emission keeps
        // overwriting resultOk until the activity is destroyed.
        lifecycleScope.launch {
            viewModel.loadingFlow.collect(SelectionFlowCollector(this@EditFilterActivity))
        }
    }

    override fun finish() {
        if (resultOk) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    /**
     * The default back handling is never called here, so closing the screen depends entirely on
     * the fragment.
     */
    override fun onBackPressed() {
        (fragment as EditFilterFragment).handleBack()
    }

    override fun createFragment(): EditFilterFragment {
        val editFilterFragment = EditFilterFragment()
        val bundle = Bundle()
        // An absent config extra gives null, and missing ints default to tab zero and clip index
        // zero.
        bundle.putParcelable("mediaConfig", intent.getParcelableExtra("mediaConfig"))
        bundle.putInt("tab_type", intent.getIntExtra("tab_type", 0))
        bundle.putInt("edit_clip_index", intent.getIntExtra("edit_clip_index", 0))
        editFilterFragment.arguments = bundle
        return editFilterFragment
    }

    class EditFilterActivityContract : ActivityResultContract<Triple<MediaConfig, Int, Int>?, Boolean>() {
        override fun createIntent(context: Context, input: Triple<MediaConfig, Int, Int>?): Intent {
            val intent = Intent(context, EditFilterActivity::class.java)
            // A null input still produces a usable intent: a freshly built config with tab type
            // and clip index both zero.
            intent.putExtra("mediaConfig", input?.first ?: MediaConfig.Builder().build())
            intent.putExtra("tab_type", input?.second ?: 0)
            intent.putExtra("edit_clip_index", input?.third ?: 0)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }
}
