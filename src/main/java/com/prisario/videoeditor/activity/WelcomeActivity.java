/*
 * Splash entry screen. Before the layout is built, it closes itself if it is a duplicate launcher
 * start; otherwise it loads and makes the navigation bar transparent with dark icons. The splash
 * is enabled, launch readiness is always reported as true, and ad setup and project restore are
 * empty.
 */
package com.prisario.videoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import photo.video.maker.music.slideshow.R;

public class WelcomeActivity extends BaseWelcomeActivity {
    @Override
    public void initAds() {

    }

    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    @Override
    protected void onBeforeInit(Bundle savedInstanceState) {
        // A launcher MAIN intent reaching an activity that is not its task's root means the app's
        // task already exists, so this extra copy finishes, and the return skips load and the
        // window setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        load();
        setTransparentNavigationBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected boolean isSplashEnabled() {
        return true;
    }

    @Override
    public boolean checkLaunchReady() {
        return true;
    }

    public void setTransparentNavigationBar() {
        Window window = getWindow();
        // The translucent-navigation flag must be cleared and the window must draw the system bar
        // backgrounds, or the navigation bar colour set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // OR-ing keeps the existing system UI flags and adds the light navigation bar flag, which
        // asks for dark icons over the transparent bar.
        int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flag);
    }
}
