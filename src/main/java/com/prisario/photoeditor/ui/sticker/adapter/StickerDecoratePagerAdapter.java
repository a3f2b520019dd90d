/*
 * Supplies one DecorateGroupPage per group to a ViewPager, passing each page the activity,
 * fragment, sticker view and its group bean. The key object the pager tracks for each position is
 * the BasePagerItem itself rather than a View. For that reason isViewFromObject matches by the
 * item's getView, and destroyItem casts the object back to call release.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.ui.sticker.pager.DecorateGroupPage;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

public class StickerDecoratePagerAdapter extends PagerAdapter {

    private BaseActivity activity;
    private StickerView stickerView;
    private DecorateFragment fragment;

    private List<GroupBean> groups;

    public StickerDecoratePagerAdapter(BaseActivity activity, DecorateFragment fragment, StickerView stickerView, List<GroupBean> groups) {
        this.activity = activity;
        this.fragment = fragment;
        this.stickerView = stickerView;
        this.groups = groups;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BasePagerItem basePagerItem = (BasePagerItem) object;
        basePagerItem.release();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerItem basePagerItem;
        // A new page is built on every instantiate call and nothing is cached, so a destroyed page
        // is rebuilt from its group bean.
        basePagerItem = new DecorateGroupPage(activity, fragment, stickerView, groups.get(position));

        basePagerItem.attachTo(container);
        return basePagerItem;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == ((BasePagerItem) o).getView();
    }
}
