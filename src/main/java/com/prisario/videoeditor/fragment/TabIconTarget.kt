package com.prisario.videoeditor.fragment

import android.graphics.drawable.Drawable
import com.google.android.material.tabs.TabLayout
import t0.c_2
import u0.b_2

class TabIconTarget(private val tab: TabLayout.Tab) : c_2<Drawable>() {
    /**
     * Icons are applied only while the tab still belongs to a TabLayout, so a late image load does
     * not touch a detached tab.
     */
    override fun d(placeholder: Drawable?) {
        if (tab.parent != null) {
            tab.icon = placeholder
        }
    }
    override fun h(resource: Drawable, transition: b_2<in Drawable>?) {
        if (tab.parent != null) {
            tab.icon = resource
        }
    }
}
