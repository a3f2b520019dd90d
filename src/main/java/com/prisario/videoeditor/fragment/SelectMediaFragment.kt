/*
 * Hosts a tabbed pager of media pickers whose pages depend on a mode argument, and passes editor
 * actions on to whichever child pickers exist. newInstance stores the mode and an alpha flag as
 * arguments. onInitView reads the mode, builds the pages in setupPages, then wires the permission
 * card to the host activity's DataModel. When that model reports a result, onMediaLoaded clears
 * the shared media list and asks the activity's view model to reload media and select folder 0.
 * Set the preload flag before the view is initialised, because setupPages reads it only once.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.IntValueEvent
import com.prisario.videoeditor.activity.MediaItemPicker
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.adapter.TitlePagerViewAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.SelecteMediaFragmentLayoutBinding
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.ViewUtils
import app.permission.DataModel
import photo.video.maker.music.slideshow.R

class SelectMediaFragment : ViewBindingFragment<SelecteMediaFragmentLayoutBinding>(), EditActionListener {

    companion object {
        private const val ALPHA: String = "alpha"
        private const val MEDIA_MODE: String = "mediaMode"

        /**
         * Arguments are read later: MEDIA_MODE in onInitView and ALPHA in setupPages. Mode 0
         * builds pages from EditorConfigProvider, mode 1 builds "all" plus photo, and any other
         * value builds "all" plus video.
         */
        fun newInstance(mediaMode: Int, alpha: Boolean): SelectMediaFragment {
            val fragment = SelectMediaFragment()
            val bundle = Bundle()
            bundle.putInt(MEDIA_MODE, mediaMode)
            bundle.putBoolean(ALPHA, alpha)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each child stays null until setupPages creates it, and which ones exist depends on
     * mediaMode, so every forwarding call uses a safe call.
     */
    var dirFragment: SelectMediaFromDirFragment? = null
        private set
    var photoFragment: PhotoFragment? = null
        private set
    var videoFragment: VideoFragment? = null
        private set
    private var mediaMode = 0
    /**
     * The order of this list is the tab order; the tab listener maps a tab position back to a page
     * type through it.
     */
    lateinit var listFragment: MutableList<Fragment>
    /**
     * Access fails with a cast exception if the host activity is not a SelectClipActivity; the
     * first access happens in onInitView.
     */
    val model: DataModel by lazy { createModel() }
    private var preload = true

    private fun createModel(): DataModel {
        val activity = requireActivity() as SelectClipActivity
        return activity.dataModel
    }

    /**
     * keepCard false hides the permission card. The singleton list is cleared before reloadMedia,
     * so the reload starts from an empty list. The activity is then told through MediaItemPicker
     * only if it implements that interface.
     */
    private fun onMediaLoaded(keepCard: Boolean) {
        if (!keepCard) {
            binding.permissionCard.visibility = View.GONE
        }
        MediaListModel.getInstance().clear()
        (mActivity as SelectClipActivity).loadMediaViewModel.apply {
            reloadMedia()
            selectFolder(0)
        }
        (mActivity as? MediaItemPicker)?.onMediaReloaded()
    }

    private fun onHideClick() {
        binding.permissionCard.visibility = View.GONE
    }

    private fun setupPages() {
        listFragment = ArrayList()
        // There are three title slots. In mode 0, supportedRatios must not have more than three
        // entries. In modes 1 and 2 the third slot stays null.
        val strArr = arrayOfNulls<String>(3)
        if (mediaMode == 0) {
            dirFragment = SelectMediaFromDirFragment.newInstance(-1)
            photoFragment = PhotoFragment()
            videoFragment = VideoFragment()

            // Each child gets its own copy of the alpha Bundle, so changing one fragment's
            // arguments does not touch the others.
            val alpha = (arguments?.getBoolean(ALPHA)) ?: false
            if (alpha) {
                val alphaBundle = Bundle().apply { putBoolean(ALPHA, true) }
                dirFragment?.arguments = alphaBundle
                photoFragment?.arguments = Bundle(alphaBundle)
                videoFragment?.arguments = Bundle(alphaBundle)
            }
            // These calls reach the children before they are attached to the pager.
            if (preload){
                dirFragment?.enableAlpha()
                photoFragment?.markInitialized()
                videoFragment?.markRefreshPending()
            }
            val supportedRatios = EditorConfigProvider.getSupportedRatios()
            // Entries map as follows: R.string.photo gives the photo page, R.string.video gives
            // the video page, and anything else gives the directory page. For example, [all,
            // photo, video] gives tabs dir, photo, video. A null entry throws on the !!.
            for (index in supportedRatios.indices) {
                val titleResId = supportedRatios[index]
                if(titleResId == R.string.photo){
                    strArr[index] = resources.getString(supportedRatios[index]!!);
                    listFragment.add(photoFragment!!)
                }else if(titleResId == R.string.video){
                    strArr[index] = resources.getString(supportedRatios[index]!!);
                    listFragment.add(videoFragment!!)
                }else{
                    strArr[index] = resources.getString(supportedRatios[index]!!);
                    listFragment.add(dirFragment!!)
                }
            }
            // A limit of 4 is more than the three pages, so every page stays alive when the user
            // switches tabs.
            binding.viewPager.offscreenPageLimit = 4
        } else if (mediaMode == 1) {
            strArr[0] = resources.getString(R.string.all)
            strArr[1] = resources.getString(R.string.photo)
            dirFragment = SelectMediaFromDirFragment.newInstance(-1)
            listFragment.add(dirFragment!!)
            photoFragment = PhotoFragment()
            if (preload){
                dirFragment?.enableAlpha()
                photoFragment?.markInitialized()
            }
            listFragment.add(photoFragment!!)
            // With two pages, a limit of 2 keeps both alive.
            binding.viewPager.offscreenPageLimit = 2
        } else {
            dirFragment = SelectMediaFromDirFragment.newInstance(-1)
            videoFragment = VideoFragment()
            if (preload){
                dirFragment?.enableAlpha()
                videoFragment?.markRefreshPending()
            }
            strArr[0] = resources.getString(R.string.all)
            strArr[1] = resources.getString(R.string.video)
            listFragment.add(dirFragment!!)
            listFragment.add(videoFragment!!)
            binding.viewPager.offscreenPageLimit = 2
        }
        val pagerViewAdapter = TitlePagerViewAdapter(childFragmentManager, listFragment, strArr)
        binding.viewPager.adapter = pagerViewAdapter
        binding.tablayout.setupWithViewPager(binding.viewPager)
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Posts 1 for the photo page, 2 for the video page and 0 otherwise. For example,
                // in mode 2 tab position 1 is the VideoFragment, so it posts 2.
                val mediaPageType = when (listFragment[tab.position]) {
                    is PhotoFragment -> 1
                    is VideoFragment -> 2
                    else -> 0
                }
                AppBus.getInstance().post(IntValueEvent(mediaPageType))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        ViewUtils.disableTabLongClick(binding.tablayout)
    }

    override fun onCancel() {
        dirFragment?.onCancel()
        videoFragment?.onCancel()
        photoFragment?.onCancel()
    }

    /**
     * Only affects pages built after this call, because setupPages reads preload once.
     */
    fun disablePreload() {
        preload = false
    }

    override fun onConfirm() {
        dirFragment?.onConfirm()
        videoFragment?.onConfirm()
        photoFragment?.onConfirm()
    }

    override fun onPageSelected(position: Int) {
        dirFragment?.onPageSelected(position)
        videoFragment?.onPageSelected(position)
        photoFragment?.onPageSelected(position)
    }

    fun enablePreload() {
        preload = true
    }

    override fun onDismiss() {
        dirFragment?.onDismiss()
        videoFragment?.onDismiss()
        photoFragment?.onDismiss()
    }

    override fun onSave() {
        dirFragment?.onSave()
        photoFragment?.onSave()
        videoFragment?.onSave()
    }

    override fun onUndo() {
        dirFragment?.onUndo()
        videoFragment?.onUndo()
        photoFragment?.onUndo()
    }

    override fun onInitView(contentView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without arguments, so create it
        // through newInstance. A missing mode falls back to 0.
        mediaMode = requireArguments().getInt(MEDIA_MODE, 0)
        setupPages()
        // The model decides the card's initial visibility, and its result callback later drives
        // onMediaLoaded.
        binding.permissionCard.visibility = if (model.shouldShowCard()) View.VISIBLE else View.GONE
        model.setOnResultListener { keepCard -> onMediaLoaded(keepCard) }
        binding.permissionCard.setOnClickListener(model.clickListener)
        binding.permissionIcon.setOnClickListener { onHideClick() }
    }

    override fun onClose() {
        // Children whose hasBinding() is false are skipped, so a page that was never inflated is
        // not asked to close.
        dirFragment?.takeIf { it.hasBinding() }?.onClose()

        videoFragment?.takeIf { it.hasBinding() }?.onClose()
        photoFragment?.takeIf { it.hasBinding() }?.onClose()
    }

    override fun onTitleChanged(path: String) {
        dirFragment?.onTitleChanged(path)
        videoFragment?.onTitleChanged(path)
        photoFragment?.onTitleChanged(path)
    }

    override fun createBinding(inflater: LayoutInflater): SelecteMediaFragmentLayoutBinding {
        // Detach the previously created root view from its old parent before inflating again
        rootView?.apply {
            val parent = this.parent as ViewGroup
            parent.removeView(this)
        }
        return SelecteMediaFragmentLayoutBinding.inflate(inflater)
    }


    /**
     * The directory page receives every update. The video page receives only id 2 and the photo
     * page only id 1, the same codes the tab listener posts. For example, id 1 reaches the dir and
     * photo pages.
     */
    override fun onItemUpdated(date: String, id: Int, selected: Boolean) {
        dirFragment?.onItemUpdated(date, id, selected)
        if (videoFragment != null && id == 2) {
            videoFragment?.onItemUpdated(date, id, selected)
        }
        if (photoFragment != null && id == 1) {
            photoFragment?.onItemUpdated(date, id, selected)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only children whose hasBinding() is true are reset, like onClose.
     */
    override fun onReset() {
        dirFragment?.takeIf { it.hasBinding() }?.onReset()

        photoFragment?.takeIf { it.hasBinding() }?.onReset()
        videoFragment?.takeIf { it.hasBinding() }?.onReset()

    }

}
