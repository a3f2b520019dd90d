/*
 * Hands a fixed list of fragments and optional tab titles to a FragmentStatePagerAdapter. When a
 * page is destroyed, sticker fragments release their loaded images first. Because saveState
 * returns null, the adapter keeps no fragment state.
 */
package com.prisario.videoeditor.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prisario.videoeditor.fragment.AddStickerFragment;
import com.prisario.videoeditor.fragment.StickerGifFragment;

import java.util.List;

public class TitlePagerViewAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The fragment is looked up by position before the superclass removes it.
        // AddStickerFragment and StickerGifFragment free their images here; any other fragment
        // goes straight to super.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof AddStickerFragment) {
            ((AddStickerFragment) fragment).clearImages();
        } else if (fragment instanceof StickerGifFragment) {
            ((StickerGifFragment) fragment).releaseImages();
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no saved fragment states in the host's saved state, so pages are
        // taken from the list again.
        return null;
    }

    public TitlePagerViewAdapter(@NonNull FragmentManager fm,
            List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment. An empty list throws here.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are optional: a null array, or a position past its end, gives a null title.
        if (titles != null && position < titles.length) {
           return titles[position];
        }
        return null;
    }
}
