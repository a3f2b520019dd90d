/*
 * Builds a CommonDialog.Params preset for an activity: a rounded background drawable, a text size
 * from a dimension resource, and the same selector drawable for the positive, negative and neutral
 * buttons.
 */
package com.prisario.videoeditor.utils;

import android.app.Activity;

import com.prisario.videoeditor.view.dialog.CommonDialog;

import photo.video.maker.music.slideshow.R;

public class DialogStyleHelper {
    public static CommonDialog.Params createStyledDialog(Activity activity){
        CommonDialog.Params dialog = CommonDialog.Params.create(activity);
        dialog.titleColor = -13421773;
        dialog.messageColor = -13421773;
        dialog.backgroundDrawable = activity.getDrawable(R.drawable.dialog_fillet_bg);
        // Each button gets its own getDrawable call, not one shared reference.
        dialog.positiveButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        dialog.negativeButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        dialog.neutralButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        // getDimension returns the value already scaled to pixels.
        dialog.textSize = activity.getResources().getDimension(R.dimen.sp_12);
        // The dialog cannot be dismissed by back or by touching outside it.
        dialog.cancelable = false;
        return dialog;
    }
}
