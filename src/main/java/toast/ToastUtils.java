/*
 * Every overload and alias name ends in show(Context, CharSequence, int). That method drops empty
 * input, picks a short or long length, and shows the toast on the main thread, either directly or
 * by posting it.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user. Every spelling of the app (ToastUtil, ZToast, the ToastUtils of the other packages)
 * points here. Calls from a background thread are posted to the main thread.
 */
public class ToastUtils {

    /**
     * The handler is bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * A null context returns here, before getString, which needs it.
     */
    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    /** duration: Toast.LENGTH_SHORT/LENGTH_LONG, or a time in ms (over 2000 ms shows a long toast). */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The toast uses the application context when there is one, so it holds no reference to
        // the calling activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Example: LENGTH_LONG (1) or 3500 gives a long toast; LENGTH_SHORT (0), 1500 or exactly
        // 2000 gives a short one.
        final int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Off the main thread the toast is posted instead, and appears after the main thread's
        // current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, length).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, length).show());
        }
    }

    /**
     * All the names below pass straight through to show, using the short length unless a duration
     * is given.
     */
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    /** ZToast.warning: a warning message, shown as a toast. */
    public static void warning(Context context, CharSequence text) {
        show(context, text);
    }
}
