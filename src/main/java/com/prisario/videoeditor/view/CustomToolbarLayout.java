/*
 * Frame holding a Toolbar it creates itself. setup() connects that toolbar to an activity: the
 * title and navigation icon are set, the navigation icon calls the activity's onBackPressed, and
 * menu item clicks go to the activity's onOptionsItemSelected. The activity's own menu-creation
 * method then fills the toolbar's menu. The other setup methods all end in setup(), with the
 * AppCompat back arrow or a given icon.
 */
package com.prisario.videoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

/**
 * Title bar of the screens: a {@link Toolbar} showing the given activity's options menu, whose navigation icon
 * goes back in that activity.
 */
public class CustomToolbarLayout extends FrameLayout {
    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setup(Activity activity, String title, @DrawableRes int navigationIcon) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(navigationIcon);
        // The lambda keeps a reference to the activity for as long as the toolbar holds the
        // listener.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        // Whatever the activity's onOptionsItemSelected returns becomes the click-handled result.
        toolbar.setOnMenuItemClickListener(activity::onOptionsItemSelected);
        // The bar carries the screen's own menu (its onCreateOptionsMenu).
        activity.onCreateOptionsMenu(toolbar.getMenu());
    }

    public void setupToolbar(Activity activity, String title) {
        // The AppCompat back-arrow drawable is the default navigation icon.
        setup(activity, title, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
    }

    /** With its own navigation icon (null: the back arrow). */
    public void setupToolbar(Activity activity, String title, android.graphics.drawable.Drawable navigationIcon) {
        // The default arrow is set first and then replaced when an icon is given, so a null icon
        // still leaves a back arrow.
        setupToolbar(activity, title);
        if (navigationIcon != null) toolbar.setNavigationIcon(navigationIcon);
    }

    public void initWithTitle(Activity activity, String title) {
        setupToolbar(activity, title);
    }

    public void initWithTitleRes(Activity activity, @StringRes int title) {
        setupToolbar(activity, activity.getString(title));
    }
}
