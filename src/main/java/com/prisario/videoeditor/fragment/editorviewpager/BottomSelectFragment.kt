/*
 * Base fragment for a horizontal bottom selection list: subclasses supply the items and the
 * adapter, and this class wires them into a RecyclerView once the view exists. The adapter is only
 * built in onViewCreated, so anything touching it earlier must check hasAdapter first. A queued
 * Runnable is held until the next resume, then dropped.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.prisario.videoeditor.adapter.bottomselect.BottomSelectAdapter
import com.prisario.videoeditor.view.CatchLayoutErrorLinearLayoutManager
import photo.video.maker.music.slideshow.R

abstract class BottomSelectFragment<B: ViewBinding, T, H : BottomSelectAdapter.BottomSelectHolder<T>, A : BottomSelectAdapter<T, H>> :
    EditorBaseFragment<B>() {

    lateinit var recyclerView: RecyclerView
    /**
     * Renames the generated getter on the JVM so it does not clash with the explicit getAdapter()
     * below, which has the same signature.
     */
    @get:JvmName("adapterRef")
    lateinit var adapter: A

    fun getAdapter(): A = adapter


    abstract fun getItems(): List<T>

    override fun onViewCreated(contentView: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, inflater, savedInstanceState)
        recyclerView = contentView!!.findViewById(R.id.bottom_recyclerview)
        recyclerView.setHasFixedSize(true)
        val layoutManager = CatchLayoutErrorLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 2
        recyclerView.setItemViewCacheSize(4)
        recyclerView.layoutManager = layoutManager
        adapter = createAdapter()
        recyclerView.adapter = adapter
        // A newly added observer is brought up to the current state, so if the fragment is already
        // resumed, ON_RESUME arrives straight away.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Run the deferred task once, when the fragment resumes
                    pendingRunnable?.let {
                        it.run()
                        pendingRunnable = null
                    }
                }
            }

        })
        // Items are loaded only after the adapter is attached. The list then scrolls to the
        // position given by getLayoutId(), placed 200 pixels from the start edge.
        adapter.updateItems(getItems())
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            adapter.getLayoutId(),
            200
        )

    }

    abstract fun createAdapter(): A

    /**
     * Reading the lateinit adapter before onViewCreated would throw, so callers use this check as
     * a guard.
     */
    fun hasAdapter() = ::adapter.isInitialized

    /**
     * Set by callers and run on the next ON_RESUME, which replaces any earlier task that has not
     * yet run.
     */
    var pendingRunnable:Runnable? = null

    /**
     * Sends two payload updates over every item so holders can rebind partially. If the view was
     * never created, nothing happens.
     */
    fun refreshItemStates() {
        if (hasAdapter()) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "check")
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "state")
        }
    }
}
