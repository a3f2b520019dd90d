/*
 * Builds a fresh page each time the ViewPager asks for one, attaches its view to the pager, and
 * returns the BasePagerItem itself as the page's key. destroyItem releases that item.
 * isViewFromObject matches a view to an item by identity with the item's getView.
 */
package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager whose pages are {@link BasePagerItem}s made by {@link #createItem(int)}.
 */
public abstract class BasePagerItemAdapter extends PagerAdapter {

    /**
     * Called on every instantiation, so pages are never reused after they are destroyed.
     */
    public abstract BasePagerItem createItem(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerItem item = createItem(position);
        item.attachTo(container);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((BasePagerItem) object).release();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((BasePagerItem) object).getView();
    }
}
