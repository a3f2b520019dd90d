// Stand-in for the maker's in-app update library (not served by any registry): there is no update server, so a
// check always answers "no update"; the remind switch is kept for the session.
package update;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private final MutableLiveData<UpdateCheckResult> result = new MutableLiveData<>(new UpdateCheckResult(false));
    private boolean remindEnabled = true;

    public static UpdateManager get() {
        return INSTANCE;
    }

    public boolean isRemindEnabled() {
        return remindEnabled;
    }

    public void setRemindEnabled(boolean enabled) {
        remindEnabled = enabled;
    }

    public void observe(LifecycleOwner owner, Observer<UpdateCheckResult> observer) {
        result.observe(owner, observer);
    }

    public void checkUpdate(Activity activity) {
        result.setValue(new UpdateCheckResult(false));
    }
}
