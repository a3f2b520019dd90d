package com.prisario.videoeditor.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class WorkActivity extends SingleFragmentWithToolbarActivity {
    @Override
    protected void restoreProject(Bundle savedInstanceState) {
        // No project to restore: the base's restore closes the screen with "Invalid data".
    }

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
