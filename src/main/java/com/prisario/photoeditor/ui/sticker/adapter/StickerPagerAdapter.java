/*
 * Builds the ViewPager pages for the sticker tabs. Position 0 is a gallery page, position 1 a
 * default sticker page, and each later position a StickerGroupPage for the group at that index.
 * The page count is the full group list size, so the beans at indexes 0 and 1 count as pages but
 * are never handed to a page. Pages are keyed by the BasePagerItem itself, which isViewFromObject
 * matches through getView and destroyItem releases.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.ui.sticker.pager.StickerDefaultPage;
import com.prisario.photoeditor.ui.sticker.pager.StickerGalleryPage;
import com.prisario.photoeditor.ui.sticker.pager.StickerGroupPage;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {

    private BaseActivity activity;
    private StickerView stickerView;

    private List<GroupBean> groups;

    public StickerPagerAdapter(BaseActivity activity, StickerView stickerView, List<GroupBean> groupBeans) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.groups = groupBeans;
    }


    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerItem basePagerItem;

        if (position == 0) {
            basePagerItem = new StickerGalleryPage(activity, stickerView);
        } else if (position == 1) {
            basePagerItem = new StickerDefaultPage(activity, stickerView);
        } else {
            // Pager position and list index are the same, so the first group page uses list index
            // 2.
            basePagerItem = new StickerGroupPage(activity, stickerView, groups.get(position));
        }
        basePagerItem.attachTo(container);
        return basePagerItem;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == ((BasePagerItem) o).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BasePagerItem stickerItem = (BasePagerItem) object;
        stickerItem.release();
    }

}
