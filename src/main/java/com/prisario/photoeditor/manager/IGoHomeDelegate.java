/*
 * Contract for the home action; extending Parcelable lets a host's implementation travel inside
 * the params.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What the photo editor's home button does; the host app hands its own in the editor's params.
 */
public interface IGoHomeDelegate extends Parcelable {
    void goHome(Activity activity, Runnable callback);
}
