/*
 * Gives the editor's tool pages a common frame built around a view binding. inflateView builds the
 * binding through createBinding, which by default calls inflateBinding, so a subclass must
 * override one of the two or the page throws when its view is built. onInitView runs onViewCreated
 * before onBindView and marks the view as created only after both, and onDestroyView clears that
 * mark again. The activity accessors cast the base fragment's activity, so a page hosted outside
 * EditorActivity fails when it reads editorActivity.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment

/**
 * Base of the editor's tool pages: the page is built from its view binding (createBinding or
 * inflateBinding); once the view exists onViewCreated runs (a page's list and adapter), then onBindView.
 */
abstract class EditorBaseFragment<B : ViewBinding> : BaseFragment() {
    /**
     * Reading this before inflateView has run throws UninitializedPropertyAccessException. The
     * JvmName renames keep the generated getters from clashing with the explicit getBinding and
     * the other getters below.
     */
    @get:JvmName("bindingRef")
    lateinit var binding: B

    /**
     * Reads true only from the end of onInitView until onDestroyView, so it is still false while
     * onViewCreated and onBindView run.
     */
    private var viewCreated = false

    @get:JvmName("editorActivityRef")
    val editorActivity: EditorActivity
        get() = mActivity as EditorActivity

    @get:JvmName("baseActivityRef")
    val baseActivity: BaseActivity
        get() = mActivity

    fun getBinding(): B = binding

    fun getEditorActivity(): EditorActivity = editorActivity

    fun getBaseActivity(): BaseActivity = baseActivity

    fun requireBaseActivity(): BaseActivity = baseActivity

    fun isViewCreated(): Boolean = viewCreated

    /** True when the page has no host or its host is closing. */
    fun isHostFinishing(): Boolean = activity?.isFinishing ?: true

    /**
     * No layout resource is given here; the page's root is the binding's root, which inflateView
     * returns.
     */
    override fun getLayoutId(): Int = 0

    open fun createBinding(inflater: LayoutInflater): B = inflateBinding(inflater)

    open fun inflateBinding(inflate: LayoutInflater): B =
        throw UnsupportedOperationException("${javaClass.simpleName} creates no binding")

    override fun inflateView(inflater: LayoutInflater): View {
        binding = createBinding(inflater)
        return binding.root
    }

    override fun onInitView(rootView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        // The non-null assertions throw if the base passes a null root or inflater.
        onViewCreated(rootView!!, inflater!!, savedInstanceState)
        onBindView(rootView, inflater, savedInstanceState)
        viewCreated = true
    }

    open fun onViewCreated(view: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {}

    open fun onBindView(rootView: View, mInflater: LayoutInflater, savedInstanceState: Bundle?) {}

    override fun onDestroyView() {
        // Cleared before super, so the flag already reads false during the base class's own
        // teardown.
        viewCreated = false
        super.onDestroyView()
    }
}
