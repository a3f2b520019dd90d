/*
 * Specializes the shared BDialog base for BaseActivity hosts, overriding only the background
 * drawable lookup.
 */
package com.prisario.videoeditor.view.dialog;

import android.graphics.drawable.Drawable;

import com.prisario.base.activity.BDialog;
import com.prisario.videoeditor.base.BaseActivity;

import kotlin.NotImplementedError;

public final class LibraryDialogFragment extends BDialog<BaseActivity> {
    @Override
    protected Drawable getBackgroundDrawable() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }
}
