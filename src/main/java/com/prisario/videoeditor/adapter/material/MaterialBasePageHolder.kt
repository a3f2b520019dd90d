/*
 * Base for a pager page that hosts one RecyclerView; subclasses supply the adapter and layout
 * manager. The init block binds the view, attaches the given view pool so pages built with one
 * pool reuse row views, and sets the layout manager before the adapter. Subclasses and collectors
 * set collectJob and pageTag.
 */
package com.prisario.videoeditor.adapter.material

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.MaterialPagerHolderRecyclerBinding
import kotlinx.coroutines.Job

abstract class MaterialBasePageHolder<E,A : MaterialBaseAdapter<E, *>>(itemView: View, val activity: BaseActivity, pool: RecyclerView.RecycledViewPool) :
    RecyclerView.ViewHolder(itemView) {
    var collectJob: Job? = null;
    val binding: MaterialPagerHolderRecyclerBinding
    private val sharedPool: RecyclerView.RecycledViewPool?
    var pageTag: String = "";
    val adapter: A;


    init {
        binding = MaterialPagerHolderRecyclerBinding.bind(itemView)
        binding.root.setHasFixedSize(true)
        this.sharedPool = pool
        sharedPool?.let { binding.root.setRecycledViewPool(it) }
        val resources = activity.resources
        binding.root.layoutManager = createLayoutManager()
        adapter = createAdapter()
        binding.root.adapter = adapter
        // Keeps up to eight off-screen rows bound, so short scrolls back need no rebind.
        binding.root.setItemViewCacheSize(8);
    }

    abstract fun createAdapter(): A

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

}
