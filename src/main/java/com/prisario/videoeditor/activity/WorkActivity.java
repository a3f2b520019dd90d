package com.prisario.videoeditor.activity;

import androidx.fragment.app.Fragment;

public final class WorkActivity extends SingleFragmentWithToolbarActivity {
    @Override
    public Fragment createFragment() {
        return new Fragment();
    }

    @Override
    public int getTitleRes() {
        // A title resource of 0 means no title resource is given.
        return 0;
    }
}
