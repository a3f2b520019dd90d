/*
 * AlertDialog subclass with two helpers that turn string resource ids into text through the
 * dialog's context, plus a Params holder of public style fields. Params only stores values and
 * nothing here reads them; it can be made only through create, which fixes its context.
 */
package com.prisario.videoeditor.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Plain message dialog with title, message and buttons (an AlertDialog built without a Builder).
 * {@link Params} carries the shared style values (colours, backgrounds, text size) that the
 * dialog helpers fill in.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessageText(@StringRes int messageId) {
        // Resolves the id through the dialog's own context; an unknown id throws
        // Resources.NotFoundException.
        setMessage(getContext().getString(messageId));
    }

    public void setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        // Call before show(): AlertDialog builds its buttons from the values set here when it is
        // first created.
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    /** Style values for a dialog: colours are ARGB ints, backgrounds drawables. */
    public static class Params {
        public final Context context;
        public int titleColor;
        public int messageColor;
        public int positiveColor;
        public int negativeColor;
        public float textSize;
        /**
         * Starts true; the other fields keep Java defaults (0, false, null) until a helper fills
         * them.
         */
        public boolean cancelable = true;
        public boolean styleEnabled;
        public Drawable background;
        public Drawable backgroundDrawable;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;

        private Params(Context context) {
            this.context = context;
        }

        public static Params create(Context context) {
            return new Params(context);
        }
    }
}
