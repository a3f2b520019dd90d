package com.prisario.videoeditor.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.videoeditor.fragment.material.TransitionSeriesCategoryFragment;

import photo.video.maker.music.slideshow.R;

public final class TransitionsActivity extends SingleFragmentWithToolbarActivity {

    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    @Override
    public Fragment createFragment() {
        // Unlike TransitionSeriesActivity, the fragment gets no arguments here.
        return new TransitionSeriesCategoryFragment();
    }

    @Override
    public int getTitleRes() {
        return R.string.transition;
    }
}
