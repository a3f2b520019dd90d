/*
 * Contract for the step before sharing; extending Parcelable lets a host's implementation be
 * carried inside the params across screens.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What runs before the photo editor's share page opens (the host shows an ad); callback goes on to it.
 */
public interface IGoShareDelegate extends Parcelable {
    void goShare(Activity activity, Runnable callback);
}
