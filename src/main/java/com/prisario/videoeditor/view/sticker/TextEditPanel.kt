/*
 * Builds the text-sticker edit panel by giving TextStickerEditor four pager items, bubble, font,
 * the tabbed color pager and style, each built on the shared activity and sticker view.
 */
package com.prisario.videoeditor.view.sticker

import android.annotation.SuppressLint
import android.view.View
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.view.sticker.pager.BubblePagerItem
import com.prisario.videoeditor.view.sticker.pager.TextColorTabPager
import com.prisario.videoeditor.view.sticker.pager.TextFontPagerItem

class TextEditPanel @SuppressLint("ClickableViewAccessibility") constructor(activity: BaseActivity, mStickerView: StickerView, rootView: HeighChangeLayout,
                    text: String) : TextStickerEditor(activity, mStickerView, rootView, text), View.OnClickListener {
    override fun initPagerItems() {
        bubblePagerItem = BubblePagerItem(activity, this, stickerView)
        fontPagerItem = TextFontPagerItem(activity, stickerView, true)
        colorPagerItem = TextColorTabPager(activity, this, stickerView)
        stylePagerItem = TextStylePagerItem(activity, stickerView)

        // The !! asserts rest on the assignments just above; pagerItems receives the items in this
        // fixed order, bubble first and style last.
        pagerItems.add(bubblePagerItem!!)
        pagerItems.add(fontPagerItem!!)
        pagerItems.add(colorPagerItem!!)
        pagerItems.add(stylePagerItem!!)
    }

}
