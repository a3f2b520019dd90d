/*
 * Runs tasks on the main thread through one shared handler bound to the main looper, and runs them
 * inline when already on that thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class UiThread {

    private static final UiThread INSTANCE = new UiThread();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UiThread getInstance() {
        return INSTANCE;
    }

    /** Runs r on the main thread: now when called there, else posted. */
    public void post(Runnable r) {
        // On the main thread the task has finished before post returns. From any other thread it
        // runs later, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
