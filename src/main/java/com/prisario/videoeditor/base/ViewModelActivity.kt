/*
 * Creates the screen's ViewModel during preInit, before the view binding is created.
 */
package com.prisario.videoeditor.base

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding

/**
 * 在 ViewBinding 基础上，预初始化阶段创建 ViewModel。
 */
abstract class ViewModelActivity<VM : ViewModel, B : ViewBinding> : ViewBindingActivity<B>() {

    lateinit var viewModel: VM

    override fun preInit() {
        viewModel = createViewModel()
    }

    abstract fun createViewModel(): VM
}
