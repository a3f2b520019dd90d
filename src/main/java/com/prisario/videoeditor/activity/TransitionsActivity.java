/*
 * Toolbar screen titled with the transition string that hosts a TransitionSeriesCategoryFragment
 * with no arguments, unlike the series screen, which forwards a "single" flag. Its ad dialog is
 * created lazily and the same instance is returned on every getAdDialog call.
 */
package com.prisario.videoeditor.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.videoeditor.fragment.material.TransitionSeriesCategoryFragment;
import com.prisario.videoeditor.view.dialog.DownloadADDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

import photo.video.maker.music.slideshow.R;

public final class TransitionsActivity extends SingleFragmentWithToolbarActivity {

    /** The download dialog of the series rows (TransitionSeriesHolder), made on first use as TransitionSeriesActivity's. */
    private final Lazy downloadDialogHolder = LazyKt.lazy(() -> new DownloadADDialog(this, null));

    @Override
    public DownloadADDialog getAdDialog() {
        return (DownloadADDialog) downloadDialogHolder.getValue();
    }

    /**
     * Empty override, so nothing is restored from the saved state.
     */
    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    @Override
    public Fragment createFragment() {
        return new TransitionSeriesCategoryFragment();
    }

    @Override
    public int getTitleRes() {
        return R.string.transition;
    }
}
