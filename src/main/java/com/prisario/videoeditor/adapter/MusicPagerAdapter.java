/*
 * Feeds a list of fragments and optional titles to a ViewPager, keyed by each fragment's hashCode,
 * and re-evaluates every page on each data change.
 */
package com.prisario.videoeditor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.videoeditor.base.BaseFragment;

import java.util.List;

public class MusicPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    private List<String> titles;

    public MusicPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public String getFragmentTag(int viewPagerId, int fragmentPosition) {
        // Matches the tag FragmentPagerAdapter gives the fragments it adds, so a page can be found
        // in the FragmentManager from the pager id and its position.
        return "android:switcher:" + viewPagerId + ":" + getItemId(fragmentPosition);
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        // When the titles list is shorter than the fragment list, the fragment's class name is
        // used as the title.
        return fragments.get(position).getClass().getName();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged re-evaluate every page instead of keeping the
        // existing ones.
        return POSITION_NONE;
    }

}
