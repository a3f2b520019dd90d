/*
 * Base fragment that inflates a layout, runs setup hooks in a fixed order and loads data off the
 * main thread before delivering it on the main thread. onCreateView inflates the view, reads the
 * arguments and initialises the view, then either calls onFirstVisible at once when the fragment
 * is already visible or defers it until setUserVisibleHint(true). The loadData and onDataLoaded
 * pair is reached through load, run and preLoad. The fragment registers with AppBus while its view
 * exists.
 */
package com.prisario.videoeditor.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.Event.AppBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.ErrorLogger
import media.view.Analytics

/**
 * 基础 Fragment
 */
abstract class BaseFragment : Fragment(), Runnable {
    /**
     * Assigned in onAttach; it is lateinit, so reading it before attach throws.
     */
    lateinit var mActivity: BaseActivity
    /**
     * True only between view creation and the first onFirstVisible call, which keeps that hook to
     * once per created view.
     */
    private var pendingVisible = false
    private val createTime = System.currentTimeMillis()

    /**
     * Tracks the view, not the fragment: it becomes true in onDestroyView and is reset to false in
     * onCreateView.
     */
    val isDestroyed: Boolean
        get() {
            return mIsDestroy
        }
    private var mIsDestroy = false
    private var mRootView: View? = null
    protected open fun inflateView(inflater: LayoutInflater): View {
        // With a null parent, the layout params declared on the layout's root are not applied from
        // any container.
        return inflater.inflate(getLayoutId(), null)
    }

    protected open fun onReadArguments(bundle: Bundle?) {}
    protected abstract fun getLayoutId(): Int

    /**
     * 首次可见
     */
    protected open fun onFirstVisible() {}

    protected fun load() {
        lifecycleScope.launch(Dispatchers.IO) {
            run()
        }
    }

    protected open fun loadData(): Any? {
        return null
    }

    open fun handleBack() {
        mActivity.onBackPressed()
    }

    protected open fun onInitView(rootView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {}

    protected open fun onDataLoaded(`object`: Any?) { //主线程刷新UI
    }

    fun preLoad() {
        lifecycleScope.launch(Dispatchers.IO) {
            val data = loadData()
            withContext(Dispatchers.Main) {
                onDataLoaded(data)
            }
        }
    }

    /**
     * runnable is a Unit lambda, so the result is null only on timeout. Work that takes 400 ms
     * finishes with no loader. Work that takes 3 s times out after 1 s, shows the loader, waits
     * the remaining 2 s and then dismisses it. The timeout cancels only the await, not the async
     * job.
     */
    fun runWithEmptyLoadingAtIOAfter1s(runnable: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            val job = async {
                runnable()
            }
            val result = withTimeoutOrNull(1000) {
                job.await()
            }
            if (result == null) {
                (activity as BaseActivity).showLoading("")
                job.await()
                (activity as BaseActivity).dismissLoading()
            }
        }
    }

    override fun onAttach(activity: Activity) {
        mActivity = activity as BaseActivity
        super.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ErrorLogger.d(javaClass.simpleName, "onCreate")
        super.onCreate(savedInstanceState)
        if (mActivity == null) {
            mActivity = activity as BaseActivity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mActivity == null) {
            mActivity = activity as BaseActivity
        }
        ErrorLogger.d(javaClass.simpleName, "mRootView:$mRootView")
        // The view is re-inflated on every call; the log line above shows the view from the
        // previous creation.
        mRootView = inflateView(inflater)
        mIsDestroy = false
        onReadArguments(arguments)
        onInitView(mRootView, inflater, savedInstanceState)
        pendingVisible = true
        // Covers a visibility hint set before the view existed, which setUserVisibleHint ignored
        // because pendingVisible was still false.
        if (userVisibleHint) {
            onFirstVisible()
            pendingVisible = false
        }

        // Paired with the unregister in onDestroyView.
        AppBus.getInstance().register(this)
        return mRootView
    }

    override fun onDestroyView() {
        mIsDestroy = true
        AppBus.getInstance().unregister(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        ErrorLogger.d(javaClass.simpleName, "onDetach")
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        Analytics.track();
    }

    override fun run() {
        // Runs on the IO dispatcher when reached through load; the result is then delivered on the
        // UI thread.
        val `object` = loadData()
        mActivity.runOnUiThread { onDataLoaded(`object`) }
    }

    val rootView: View?
        get() = mRootView

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (pendingVisible && isVisibleToUser) {
            onFirstVisible()
            pendingVisible = false
        }
    }

    companion object
}
