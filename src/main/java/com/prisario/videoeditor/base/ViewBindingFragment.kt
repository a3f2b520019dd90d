/*
 * Lets a fragment build its view from a ViewBinding instead of a layout resource. The base class
 * calls inflateView, which stores the binding before returning its root.
 */
package com.prisario.videoeditor.base

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * 通过 ViewBinding 创建 Fragment 内容视图，不依赖 XML layoutId。
 */
abstract class ViewBindingFragment<B : ViewBinding> : BaseFragment() {
    lateinit var binding: B

    /**
     * Private and never reassigned, so getLayoutId always returns 0.
     */
    private var layoutResId = 0

    final override fun getLayoutId() = layoutResId

    abstract fun createBinding(inflater: LayoutInflater): B

    final override fun inflateView(inflater: LayoutInflater): View {
        binding = createBinding(inflater)
        return binding.root
    }

    /**
     * Reading binding before inflateView has run throws, so callers can check here first.
     */
    fun hasBinding(): Boolean {
        return this::binding.isInitialized
    }
}
