/*
 * Serves a given list of fragments and optional tab titles to a ViewPager through
 * FragmentPagerAdapter.
 */
package com.prisario.videoeditor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the trim screens (trim, cut, split) with their tab titles. */
public class VideoTrimViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public VideoTrimViewPagerAdapter(@NonNull FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        // Only the page on screen reaches the resumed state; the other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No titles, or fewer titles than pages, gives a null title instead of an exception.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
