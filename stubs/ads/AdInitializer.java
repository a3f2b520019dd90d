// Stand-in for the ad SDK's app wall (gift box of promoted apps): it holds no apps, so the gift count is 0 and
// opening it does nothing.
package ads;

import android.content.Context;

import appwall.AppWallData;

public class AdInitializer {
    private static final AdInitializer INSTANCE = new AdInitializer();

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    public int getGiftCount() {
        return 0;
    }

    public void addListener(AppWallData.OnDataChangedListener listener) {
    }

    public void removeListener(AppWallData.OnDataChangedListener listener) {
    }

    public void openAppWall(Context context) {
    }
}
