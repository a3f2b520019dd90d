/*
 * Its single abstract method receives the index of the chosen button.
 */
package dialog;

/** Receives the button chosen in a dialog of {@link DialogHelper}: 0 = negative (stay), 1 = positive. */
public abstract class DialogCallback {
    public abstract void onResult(int which);
}
