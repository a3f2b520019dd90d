/*
 * Builds and shows an AlertDialog from a DialogBuilder's settings and routes every outcome through
 * deliver to the builder's callback. A negative click and a cancel both report 0, so a callback
 * cannot tell them apart.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The exit confirmation: "exit the app?" with a stay button (result 0) and an exit button
 * (result 1); cancelling reports 0.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog show(Activity activity, DialogBuilder builder) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(android.R.string.dialog_alert_title)
                .setCancelable(builder.cancelable)
                .setNegativeButton(android.R.string.cancel, (d, w) -> deliver(builder, 0))
                .setPositiveButton(android.R.string.ok, (d, w) -> deliver(builder, 1))
                .setOnCancelListener(d -> deliver(builder, 0))
                .create();
        // The dialog is returned after it is shown, so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }

    /**
     * Without a callback, every button simply dismisses the dialog.
     */
    private static void deliver(DialogBuilder builder, int which) {
        if (builder.callback != null) {
            builder.callback.onResult(which);
        }
    }
}
