/*
 * Gives prebuilt BasePagerItem pages to a ViewPager. Each page's view is attached to the container
 * when it is shown and detached when it is dropped, so the same item object is reused rather than
 * built again.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.prisario.photoeditor.base.BasePagerItem
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.view.sticker.StickerView

/** The pages of the text sticker panel (bubble, font, colour, style), kept alive by the editor. */
class TextStickerPagerAdapter(
    private val activity: BaseActivity,
    private val stickerView: StickerView,
    private val items: List<BasePagerItem>
) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        item.attach(container)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as BasePagerItem).detachFromParent()
    }

    /**
     * The item itself is the page key, so a view belongs to it only when it is that item's own
     * view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view === (`object` as BasePagerItem).view
}
