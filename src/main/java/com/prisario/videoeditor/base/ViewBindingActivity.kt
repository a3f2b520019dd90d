package com.prisario.videoeditor.base

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * 通过 ViewBinding 直接创建 Activity 内容视图。
 */
abstract class ViewBindingActivity<B : ViewBinding> : BaseActivity() {
    /**
     * Assigned in createContentView; reading it before the content view is created throws.
     */
    lateinit var binding: B

    /** Set by a screen that applies the window insets itself; its root then does not fit the system windows. */
    var handleWindowInsets = false

    final override fun getLayoutId(): Int {
        // Zero means no XML layout; the view comes from createContentView instead.
        return 0
    }

    final override fun createContentView(): View {
        binding = createBinding()
        // Fitting system windows is applied to the binding root, so subclasses needn't set it in
        // XML.
        if (shouldFitSystemWindows() && !handleWindowInsets) {
            binding.root.setFitsSystemWindows(true)
        }
        return binding.root
    }

    abstract fun createBinding(): B
}
