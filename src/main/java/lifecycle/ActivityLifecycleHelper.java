/*
 * Records each activity as it is created in a static list of weak references, and the last one
 * resumed as current. onDestroy removes the destroyed activity and, in the same pass, every entry
 * whose activity has already been collected, then clears current if it pointed at that activity.
 * Weak references let an activity be collected even when no onDestroy reaches this class.
 */
package lifecycle;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of the app's live activities and of the one last resumed, as BaseActivity reports
 * its lifecycle.
 */
public final class ActivityLifecycleHelper {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static WeakReference<Activity> current;

    private ActivityLifecycleHelper() {
    }

    public static void onCreate(Activity activity, @Nullable Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    public static void onResume(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onDestroy(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
        // Compared by identity, so when a different activity was resumed after this one, current
        // is left as it is.
        if (current != null && current.get() == activity) {
            current = null;
        }
    }
}
