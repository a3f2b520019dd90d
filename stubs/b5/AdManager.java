// Stand-in for the ad SDK's application-level manager (started in MyApplication): loads no ad.
package b5;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setExportEnabled(boolean enabled) {
    }

    public void init(Context context) {
    }
}
