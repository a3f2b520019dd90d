/*
 * Collects a confirm dialog's options through chaining setters; DialogHelper reads the
 * package-private fields directly. Unless changed, the dialog is cancelable and has no callback.
 */
package dialog;

/** Settings of a confirm dialog shown by {@link DialogHelper}. */
public class DialogBuilder {
    boolean cancelable = true;
    DialogCallback callback;

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }
}
