package com.prisario.videoeditor.view.dialog;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.videoeditor.base.BaseActivity;

public abstract class LibraryBottomSheetDialogFragment extends BBottomSheetDialog<BaseActivity> {

    @Override
    protected boolean isSwipeable() {
        // Dialogs built on this class cannot be dismissed by swiping.
        return false;
    }
}
