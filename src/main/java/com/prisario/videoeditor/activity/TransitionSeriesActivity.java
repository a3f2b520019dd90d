/*
 * Toolbar screen that hosts a TransitionSeriesCategoryFragment under the transition title and
 * forwards the launching intent's "single" flag to it as a fragment argument, defaulting to false
 * when the extra is absent. A single DownloadADDialog is built lazily the first time getAdDialog
 * or getDownloadDialog asks for it, and it is then reused for the life of the activity.
 */
package com.prisario.videoeditor.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.videoeditor.fragment.material.TransitionSeriesCategoryFragment;
import com.prisario.videoeditor.view.dialog.DownloadADDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

import photo.video.maker.music.slideshow.R;

public final class TransitionSeriesActivity extends SingleFragmentWithToolbarActivity {

    /**
     * kotlin's lazy with its default synchronized mode builds the dialog at most once and only on
     * first access, bound to this activity.
     */
    private final Lazy downloadDialogHolder = LazyKt.lazy(() -> createDownloadDialog(this));

    private static DownloadADDialog createDownloadDialog(TransitionSeriesActivity activity) {
        DownloadADDialog dialog = new DownloadADDialog(activity, null);
        return dialog;
    }

    @Override
    public DownloadADDialog getAdDialog() {
        return getDownloadDialog();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // The focus state is set to true before super.initView runs, so it already holds while the
        // base class sets up the screen.
        onFocusStateChanged(true);
        super.initView(contentView, savedInstanceState);
    }

    @Override
    public int getTitleRes() {
        return R.string.transition;
    }

    @Override
    public TransitionSeriesCategoryFragment createFragment() {
        TransitionSeriesCategoryFragment categoryFragment = new TransitionSeriesCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("single", getIntent().getBooleanExtra("single", false));
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    public final DownloadADDialog getDownloadDialog() {
        return (DownloadADDialog) downloadDialogHolder.getValue();
    }
}
