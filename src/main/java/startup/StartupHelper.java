/*
 * One instance per process; init() counts a start as fresh only on its first call and with no
 * saved state, and every later call records a start that is not fresh.
 */
package startup;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Start-up state of the home screen: whether it has been set up in this process and whether that
 * was a fresh start (no saved state).
 */
public final class StartupHelper {
    private static final StartupHelper INSTANCE = new StartupHelper();
    private boolean initialized;
    private boolean freshStart;

    public static StartupHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, @Nullable Bundle savedInstanceState) {
        freshStart = !initialized && savedInstanceState == null;
        initialized = true;
    }
}
