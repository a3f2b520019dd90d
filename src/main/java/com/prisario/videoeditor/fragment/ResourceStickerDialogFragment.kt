/*
 * Shows a bottom-docked sticker picker dialog. Its tabs come in a fixed order: six built-in tabs,
 * GIF tabs parsed from an asset JSON, one tab per downloadable resource and one per group.
 * initView launches a coroutine that fills the shared fragments list, attaches the pager adapter,
 * gives each tab an icon through Glide and routes tab selection to loadTabContent, which hands
 * each tab its data only when it is selected. onViewCreated waits for that coroutine to finish,
 * then reopens a pending group tab or the last used tab. Groups picked in the sticker store come
 * back through storeLauncher and select the matching tab.
 */
package com.prisario.videoeditor.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.videoeditor.activity.StickerStoreActivity
import com.prisario.videoeditor.adapter.TitlePagerViewAdapter
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import util.WindowUtils
import com.prisario.videoeditor.view.CustomViewPager
import download.DownloadManager
import download.DownloadRoot
import media.view.Analytics
import repository.GroupDataLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.prisario.videoeditor.utils.ZipUtil
import photo.video.maker.music.slideshow.R
import resource.StickerResourceLoader
import java.io.File
import java.io.IOException

class ResourceStickerDialogFragment : MyStickerDialogFragment() {
    init {
        // The order here must match the tab order: six built-in tabs, then four GIF tabs.
        // selectGroupTab and onViewCreated use iconId.size (10) as the index of the first resource
        // tab.
        iconId = intArrayOf(
            R.drawable.icon_sticker_history,
            R.drawable.vector_sticker_gallery,
            R.mipmap.sticker_1_1,
            R.mipmap.sticker_gif1,
            R.mipmap.sticker_2_1,
            R.mipmap.sticker_3_2,
            R.mipmap.sticker_gif2,
            R.mipmap.sticker_gif3,
            R.mipmap.sticker_gif4,
            R.mipmap.sticker_gif5)
    }

    /**
     * Looks up each name with getIdentifier under the resource type resString, so each name
     * becomes one entry. For "raw" every entry is flagged as a GIF. A name that does not resolve
     * keeps the id that getIdentifier returns for a missing resource, which is 0.
     */
    override fun buildStickerData(icons: Array<String>, resString: String): List<StickerGalleryData> {
        val stickers = mutableListOf<StickerGalleryData>()
        val isGif = "raw" == resString
        val length = icons.size
        for (i in 0 until length) {
            val resourceId = resources.getIdentifier(icons[i], resString, requireActivity().packageName)
            stickers.add(StickerGalleryData("", isGif, resourceId, false))
        }
        return stickers
    }

    override fun initView(root: View) {
        root.findViewById<View>(R.id.btn_store).setOnClickListener { view: View -> launchStickerStore(this, view) }
        tabLayout = root.findViewById(R.id.sticker_tab)
        val viewPager = root.findViewById<CustomViewPager>(R.id.sticker_view_pager)

        // This is read before the coroutine starts, so a view rebuilt with a list that is already
        // filled does not add the built-in, GIF or resource fragments again.
        val shouldInitFragments = fragments.isEmpty()

        // The job is kept so that onViewCreated can run its tab restore after loading has
        // finished.
        loadJob = lifecycleScope.launch {
            if (shouldInitFragments) {
                fragments.add(HistoryStickerFragment())
                fragments.add(GalleryStickerFragment())
                fragments.add(AddStickerFragment(false))
                fragments.add(AddStickerFragment(true))
                fragments.add(AddStickerFragment(false))
                fragments.add(AddStickerFragment(false))
            }

            // Parses the asset into GIF entities. An IOException is logged and gives null.
            val gifEntities = try {
                val json = ZipUtil.readText(resources.assets.open("gif_data.json"))
                val type = object : TypeToken<ArrayList<StickerGifEntity>>() {}.type
                Gson().fromJson<List<StickerGifEntity>>(json, type)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            // GIF entity i gets icon i, so the GIF tabs show the same icons as the last four
            // entries of iconId.
            val gifIconIds = arrayListOf(
                R.mipmap.sticker_gif2,
                R.mipmap.sticker_gif3,
                R.mipmap.sticker_gif4,
                R.mipmap.sticker_gif5)
            if (shouldInitFragments) {
                for (i in gifEntities!!.indices) {
                    fragments.add(StickerGifFragment.newInstance(gifEntities[i], gifIconIds[i]))
                }
            }

            // dataLoaded tells the completion handler in onViewCreated that resourceList has been
            // filled.
            val data = StickerResourceLoader.load(context)
            resourceList = data.stickers
            dataLoaded = true

            val count = resourceList.size
            if (shouldInitFragments) {
                for (i in 0 until count) {
                    fragments.add(PhotoLibStickerFragment.newInstance(resourceList[i]))
                }
            }

            // Group tabs come after all resource tabs, so group k sits at tab 10 + GIF count
            // offset + resourceList.size + k.
            groupList.addAll(GroupDataLoader.load(requireContext()))
            for (groupBean in groupList) {
                fragments.add(PhotoLibStickerFragment.newInstance(groupBean))
            }

            // setupWithViewPager makes one tab per fragment, in the order of the fragments list,
            // so tab i lines up with icons[i] below.
            val adapter = TitlePagerViewAdapter(childFragmentManager, fragments, null)
            viewPager.setAdapter(adapter)
            viewPager.setEnableScroll(true)
            tabLayout.setupWithViewPager(viewPager)

            // Built-in tabs use Int resource ids. Resource and group tabs use a String that is
            // either a cached file path or a remote URL.
            val icons = mutableListOf<Any>()
            for (icon in iconId) { icons.add(icon) }
            for (resourceBean in resourceList) {
                // The cache file is named by cacheDir plus the hashCode of group_bg_url. If that
                // file is missing, the remote URL is shown and a download to that name starts, so
                // a later opening can load it from the file.
                val cacheName = DownloadRoot.cacheDir + resourceBean.group_bg_url.hashCode()
                val iconUrl = DownloadRoot.baseUrl + resourceBean.group_bg_url
                val file = File(cacheName)
                if (file.exists()) { icons.add(cacheName) } else {
                    icons.add(iconUrl)
                    DownloadManager.download(iconUrl, cacheName, true, null)
                }
            }
            for (groupBean in groupList) {
                val cacheName = DownloadRoot.cacheDir + groupBean.group_bg_url.hashCode()
                val iconUrl = DownloadRoot.baseUrl + groupBean.group_bg_url
                val file = File(cacheName)
                if (file.exists()) { icons.add(cacheName) } else {
                    icons.add(iconUrl)
                    DownloadManager.download(iconUrl, cacheName, true, null)
                }
            }
            // Every tab first shows the loading_fail drawable, which stays if Glide never
            // delivers. index is captured so the callback looks up the tab at that position again
            // when the drawable arrives.
            for (i in icons.indices) {
                val index = i
                val icon = icons[i]
                val tab = tabLayout.getTabAt(i)!!
                tab.setIcon(R.drawable.loading_fail)
                // Glide loads Strings as paths or URLs. Anything else must be an Int resource id,
                // or the cast fails.
                if (icon is String) {
                    Glide.with(requireActivity())
                        .load(icon)
                        .dontAnimate()
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                val tab = tabLayout.getTabAt(index)!!
                                tab.setIcon(resource)
                            }
                        })
                } else {
                    Glide.with(requireActivity())
                        .load((icon as Int))
                        .dontAnimate()
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                val tab = tabLayout.getTabAt(index)!!
                                tab.setIcon(resource)
                            }
                        })
                }
            }
            // Content is loaded only when a tab is selected. The index is saved both in
            // lastTabIndex and in SharedPreferences, so the same tab can be reopened later.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val index = tab.position
                    getStickerHolder(this@ResourceStickerDialogFragment)
                    Analytics.report()

                    val fragment = fragments[index]
                    loadTabContent(fragment, index)
                    lastTabIndex = index
                    SharedPreferencesUtil.setLastStickerTab(index)
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // Called last, once every tab exists and has a placeholder icon.
            setupTabMargins(tabLayout, DensityUtil.dp(context, 12F))
        }

        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
    }

    /**
     * Indexes 0 and 1 refresh their own fragments. Indexes 2 to 5 build sticker lists from string
     * arrays, and only index 3 uses "raw", which marks its entries as GIFs. For any other index
     * the list is empty: a StickerGifFragment still gets loadData2, while a
     * PhotoLibStickerFragment is left untouched.
     */
    override fun loadTabContent(fragment: Fragment, index: Int) {
        when (index) {
            0 -> {
                (fragment as HistoryStickerFragment).updateData()
                Analytics.report()
            }
            1 -> (fragment as GalleryStickerFragment).refreshData()
            2 -> preloadStickerData(fragment, resources.getStringArray(R.array.sticker_1), "mipmap")
            3 -> preloadStickerData(fragment, resources.getStringArray(R.array.sticker_gif_emo), "raw")
            4 -> preloadStickerData(fragment, resources.getStringArray(R.array.sticker_2), "mipmap")
            5 -> preloadStickerData(fragment, resources.getStringArray(R.array.sticker_3), "mipmap")
            else -> preloadStickerData(fragment, arrayOf(), "mipmap")
        }
    }

    /**
     * Only AddStickerFragment receives the built list. For StickerGifFragment the list is built
     * but not used.
     */
    private fun preloadStickerData(fragment: Fragment, icons: Array<String>, tag: String) {
        val list = buildStickerData(icons, tag)
        if (fragment is AddStickerFragment) { fragment.setData(list) }
        if (fragment is StickerGifFragment) { fragment.loadData2() }
    }

    /**
     * Selects the first resource whose group_name matches, at tab iconId.size + i. For example, a
     * match at i = 2 selects tab 12. groupList is not searched, and if nothing matches, nothing is
     * selected.
     */
    private fun selectGroupTab(fragment: ResourceStickerDialogFragment, groupName: String) {
        val count = fragment.resourceList.size
        for (i in 0 until count) {
            if (fragment.resourceList[i].group_name == groupName) {
                val tab = fragment.tabLayout.getTabAt(fragment.iconId.size + i)!!
                tab.select()
                return
            }
        }
    }

    // Shrinks each tab to its icon width plus padding by reflecting on TabLayout internals.
    override fun setupTabMargins(tabLayout: TabLayout, margin: Int) {
        // The branch on SDK level picks which internal field names are looked up: mTabStrip and
        // mIconView, or slidingTabIndicator and iconView.
        val r: Runnable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Runnable {
                try {
                    val field = tabLayout.javaClass.getDeclaredField("mTabStrip")
                    field.isAccessible = true
                    val linearLayout = field[tabLayout] as LinearLayout
                    val count = linearLayout.childCount
                    for (i in 0 until count) {
                        val child = linearLayout.getChildAt(i)
                        val iconField = child.javaClass.getDeclaredField("mIconView")
                        iconField.isAccessible = true
                        val iconView = iconField[child] as ImageView
                        child.setPadding(0, 0, 0, 0)
                        // Each tab's width is its icon width plus DensityUtil.dp(activity, 20F).
                        // Horizontal margins are added on both sides, and vertical margins and
                        // padding are cleared.
                        var width2 = iconView.width + DensityUtil.dp(activity, 20F)
                        if (width2 == 0) {
                            iconView.measure(0, 0)
                            width2 = iconView.measuredWidth
                        }
                        val params = child.layoutParams as LinearLayout.LayoutParams
                        params.width = width2
                        params.leftMargin = margin
                        params.rightMargin = margin
                        params.bottomMargin = 0
                        params.topMargin = 0
                        child.layoutParams = params
                        child.invalidate()
                    }
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        } else {
            Runnable {
                try {
                    val field = tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
                    field.isAccessible = true
                    val linearLayout = field[tabLayout] as LinearLayout
                    val count = linearLayout.childCount
                    for (i in 0 until count) {
                        val child = linearLayout.getChildAt(i)
                        val iconField = child.javaClass.getDeclaredField("iconView")
                        iconField.isAccessible = true
                        val iconView = iconField[child] as ImageView
                        child.setPadding(0, 0, 0, 0)
                        var width2 = iconView.width + DensityUtil.dp(activity, 20F)
                        if (width2 == 0) {
                            iconView.measure(0, 0)
                            width2 = iconView.measuredWidth
                        }
                        val params = child.layoutParams as LinearLayout.LayoutParams
                        params.width = width2
                        params.leftMargin = margin
                        params.rightMargin = margin
                        params.bottomMargin = 0
                        params.topMargin = 0
                        child.layoutParams = params
                        child.invalidate()
                    }
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        }
        // Posted so that it runs after the tab strip has been laid out and the icon views report
        // their widths.
        tabLayout.post(r)
    }

    /**
     * Filled from GroupDataLoader inside the load coroutine. Its order sets the order of the group
     * tabs.
     */
    val groupList = ArrayList<ResourceBean.GroupBean>()
    private var selectedTab = -1
    private var loadJob: Job? = null

    /**
     * The style is set and initView runs before the view is returned. initView uses dialog!!, so
     * the dialog must already exist at this point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.pop_add_sticker_with_lib_layout, container, false)
        initView(root)
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * The window is made transparent with no dim, full width, anchored to the bottom, and as tall
     * as the dp_240 dimension. FLAG_NOT_FOCUSABLE is set only while the window is being configured
     * and is cleared at the end, so the dialog accepts input again.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        WindowUtils.fullScreen(window.decorView)
        window.setDimAmount(0f)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val wl = window.attributes
        wl.gravity = Gravity.BOTTOM
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = resources.getDimension(R.dimen.dp_240).toInt()
        window.attributes = wl
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs once the load coroutine ends, so the tabs already exist. A pending group name
        // selects each resource tab whose group matches, because the loop does not stop at the
        // first match, and is then cleared. Otherwise a saved index between 1 and tabCount - 1 is
        // reselected. If the saved index is below 3, the tab strip is scrolled back to its start.
        loadJob?.invokeOnCompletion {
            if (pendingGroupName != null) {
                if (dataLoaded) {
                    val count = resourceList.size
                    for (i in 0 until count) {
                        if (resourceList[i].group_name == pendingGroupName) {
                            val tab = tabLayout.getTabAt(iconId.size + i)!!
                            tab.select()
                        }
                    }
                }
                pendingGroupName = null
            } else {
                if (lastTabIndex > 0 && lastTabIndex < tabLayout.tabCount) {
                    val tab = tabLayout.getTabAt(lastTabIndex)!!
                    tab.select()
                }
                if (lastTabIndex < 3) { tabLayout.post { tabLayout.scrollTo(0, 0) } }
            }
        }

        // The store returns a group name, which is passed to selectGroupTab to select that group's
        // resource tab.
        storeLauncher = registerForActivityResult(StickerStoreActivity.StickerStoreContact()) { groupName ->
            selectGroupTab(this, groupName)
        }
    }

    /**
     * Relies on storeLauncher, which is registered in onViewCreated.
     */
    private fun launchStickerStore(fragment: ResourceStickerDialogFragment, view: View) {
        fragment.storeLauncher!!.launch(Unit)
    }

    companion object {
        /**
         * Always returns null, so the call in onTabSelected has no effect on the tab switch.
         */
        private fun getStickerHolder(fragment: ResourceStickerDialogFragment): MyStickerDialogFragment.StickerHolder? {
            return null
        }
    }
}
