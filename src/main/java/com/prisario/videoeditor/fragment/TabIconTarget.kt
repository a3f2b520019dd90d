/*
 * Glide target that sets a loaded or placeholder drawable as a tab's icon.
 */
package com.prisario.videoeditor.fragment

import android.graphics.drawable.Drawable
import com.google.android.material.tabs.TabLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TabIconTarget(private val tab: TabLayout.Tab) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        // A tab with no parent is no longer in a TabLayout, so late or cleared results are
        // dropped.
        if (tab.parent != null) {
            tab.icon = placeholder
        }
    }
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (tab.parent != null) {
            tab.icon = resource
        }
    }
}
