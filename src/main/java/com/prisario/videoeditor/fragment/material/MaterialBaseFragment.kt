/*
 * Base for fragments that list materials in a swipe-refresh recycler. onInitView wires the refresh
 * listener with refreshing disabled and builds the layout manager and adapter from the subclass
 * factories. It then passes items to the adapter and creates the download dialog. A lifecycle
 * observer runs pendingAction on the next resume. onResume closes the dialog if it is still
 * showing.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisario.videoeditor.adapter.material.MaterialBaseAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.ViewpagerInsideRecyclerBinding
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import photo.video.maker.music.slideshow.R

abstract class MaterialBaseFragment<E, A : MaterialBaseAdapter<E, *>> :
    ViewBindingFragment<ViewpagerInsideRecyclerBinding>(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onInitView; reading it earlier throws.
     */
    lateinit var adapter: A
    lateinit var dialog: DownloadADDialog
    abstract fun createAdapter(): A
    abstract fun createLayoutManager(): RecyclerView.LayoutManager
    abstract val items: MutableList<E>


    // Runs once on the next resume, then is cleared
    var pendingAction: Runnable? = null
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        binding.root.setColorSchemeResources(R.color.activity_theme)
        binding.root.setOnRefreshListener(this)
        // The pull-to-refresh gesture starts disabled.
        binding.root.setEnabled(false)
        // Declares that item changes never resize the recycler, so a full layout pass can be
        // skipped.
        binding.b.setHasFixedSize(true)
        binding.b.setLayoutManager(createLayoutManager())
        adapter = createAdapter();
        binding.b.setAdapter(adapter)
        // Keeps up to 8 offscreen item views ready for reuse without rebinding.
        binding.b.setItemViewCacheSize(8)
        lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (pendingAction != null) {
                    pendingAction!!.run()
                    // Cleared after running so it fires once; an action set later runs on the
                    // following resume.
                    pendingAction = null
                }
            }
        })
        // Subclass fields are initialised at construction, before this runs, so items is already
        // filled here.
        adapter.setItems(items)
        dialog = DownloadADDialog(
            mActivity,
            ""
        );

    }
    override fun onResume() {
        super.onResume()
        // Any download dialog left open is closed when the fragment returns to the foreground.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
    override fun createBinding(inflater: LayoutInflater): ViewpagerInsideRecyclerBinding {
        return ViewpagerInsideRecyclerBinding.inflate(layoutInflater)
    }

}
