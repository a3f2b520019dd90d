/*
 * Adds a Color/Gradient tab strip to the text color pager that swaps one RecyclerView between a
 * solid-color adapter and a gradient adapter, each paired with its own horizontal layout manager.
 * initViews creates the tabs, adapters and managers, so it must run before the other methods.
 * Clicks on the four color targets select one and call updateTabSelection, which shows the tabs
 * only for text and border. The gradient adapter adds a transparent entry at position 0 with its
 * own layout.
 */
package com.prisario.videoeditor.view.sticker.pager

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.ColorEntity
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.view.recyclerview.RecyclerItemDecoration
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.view.sticker.TextStickerEditor
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.DensityUtil

class TextColorTabPager(activity: BaseActivity?, editor: TextStickerEditor?, stickerView: StickerView?) : TextColorPagerItem(activity, editor, stickerView), View.OnClickListener {
    lateinit var tabLayout: TabLayout
    override fun getLayoutId(): Int {
        return R.layout.layout_tab_sticker_text_color_pager
    }

    override fun initViews() {
        tabLayout = view.findViewById(R.id.color_tab)
        //创建导航栏
        tabLayout.addTab(tabLayout.newTab().setText(R.string.color))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gradient))
        // The tabs are added before this listener, so the selection made by the first addTab never
        // reaches it before recyclerView is assigned below.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 means solid colors and any other tab means gradients; adapter and layout
                // manager always change together.
                if (tabLayout.getTabAt(0) == tab) {
                    recyclerView.adapter = colorAdapter
                    recyclerView.layoutManager = colorLayoutManager
                } else {
                    recyclerView.adapter = gradientAdapter
                    recyclerView.layoutManager = gradientLayoutManager
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        val padding: Int = DensityUtil.dp2px(activity, 16f)
        recyclerView = view.findViewById(R.id.color_recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(RecyclerItemDecoration(0, true, false, padding, padding, false))
        colorLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = colorLayoutManager
        colorAdapter = ColorAdapter()
        recyclerView.adapter = colorAdapter
        // The gradient adapter and its manager are created here but attached only when the
        // gradient tab is chosen; the solid list starts attached, matching tab 0.
        gradientLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        gradientAdapter = GradientColorAdapter()
    }

    override fun updateTabSelection(init: Boolean) {
        val selected: View? = selectedColorView
        // For text and border the tab strip is shown and the tab matching the attached adapter is
        // reselected.
        if (selected == textColorView || selected == borderColorView) {
            tabLayout.showView()
            if (recyclerView.adapter == colorAdapter) {
                (tabLayout.getTabAt(0))?.select()
            } else {
                (tabLayout.getTabAt(1))?.select()
            }
        } else {
            // For any other target a gradient list is replaced by the solid one and tab 0 is
            // reselected before the strip is hidden.
            if (recyclerView.adapter != colorAdapter) {
                recyclerView.adapter = colorAdapter
                recyclerView.layoutManager = colorLayoutManager
                (tabLayout.getTabAt(0))?.select()
            }
            tabLayout.hideView()
        }
        super.updateTabSelection(init)
    }

    override fun onClick(v: View) {
        // Each branch ignores a click on the already selected target, so selectColorView and the
        // tab refresh run only on a change.
        when (v.id) {
            R.id.text_color -> {
                if (textColorView.isSelected) {
                    return
                }
                selectColorView(textColorView)
                updateTabSelection(false)
            }
            R.id.border_color -> {
                if (borderColorView.isSelected) {
                    return
                }
                selectColorView(borderColorView)
                updateTabSelection(false)
            }
            R.id.shadow_color -> {
                if (shadowColorView.isSelected) {
                    return
                }
                selectColorView(shadowColorView)
                updateTabSelection(false)
            }
            R.id.background_color -> {
                if (backgroundColorView.isSelected) {
                    return
                }
                selectColorView(backgroundColorView)
                updateTabSelection(false)
            }
        }
    }

    /**
     * nullViewType marks the transparent entry at position 0; every other position uses
     * gradientViewType.
     */
    private val nullViewType = -1
    private val gradientViewType = 0

    private inner class GradientColorAdapter : GradientAdapter() {

        init {
            // Inserting at index 0 shifts every inherited gradient one position later.
            colors.add(0, ColorEntity(Color.TRANSPARENT, 0))
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) nullViewType else gradientViewType
        }

        /**
         * Only the null type uses item_color_null; other types come from GradientAdapter, and
         * onBindViewHolder casts them to GradientColorHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == nullViewType) {
                ColorNullHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_null, parent, false))
            } else super.onCreateViewHolder(parent, viewType)!!
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == nullViewType) {
                (holder as ColorNullHolder).bind(colors.get(position))
            } else {
                (holder as GradientColorHolder).bind(colors.get(position))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
            // Position 0 always gets an empty payload list, so partial-update payloads for the
            // transparent entry are dropped.
            if (position == 0) {
                super.onBindViewHolder(holder, position, listOf())
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

    }

}
