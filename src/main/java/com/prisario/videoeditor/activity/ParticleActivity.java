/*
 * Toolbar screen with a single fragment for particle effects: the boolean "type" extra chooses
 * between a category list and the particle system fragment. A download ad dialog is built lazily
 * on first request and the same instance is returned afterwards.
 */
package com.prisario.videoeditor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.fragment.material.ParticleCategoryFragment;
import com.prisario.videoeditor.fragment.material.ParticleSystemFragment;
import com.prisario.videoeditor.view.dialog.DownloadADDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

import photo.video.maker.music.slideshow.R;

public final class ParticleActivity extends SingleFragmentWithToolbarActivity {
    /**
     * Built on the first getValue call, not when the activity is created.
     */
    private final Lazy adDialog = LazyKt.lazy(() -> new DownloadADDialog(this, null));
    private boolean showCategory;

    @Override
    public DownloadADDialog getAdDialog() {
        return getAdDialog2();
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // Read before super.onViewReady, so the flag is set if the superclass creates the fragment
        // there.
        showCategory = getIntent().getBooleanExtra("type", false);
        onFocusStateChanged(true);
        super.onViewReady(view, savedInstanceState);
    }

    @Override
    public int getTitleRes() {
        return R.string.activity_editor_effect;
    }

    @Override
    public ViewBindingFragment<? extends ViewBinding> createFragment() {
        return showCategory ? new ParticleCategoryFragment() : new ParticleSystemFragment();
    }

    /**
     * Cast is needed because the Lazy field is untyped.
     */
    public final DownloadADDialog getAdDialog2() {
        return (DownloadADDialog) adDialog.getValue();
    }
}
