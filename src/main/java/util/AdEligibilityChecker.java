/*
 * All entry points end in isNetworkAvailable. It asks ConnectivityManager for the active network
 * and that network's capabilities, and answers true only when the network reports internet
 * capability; any missing piece gives false.
 */
package util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The connectivity check: online content (downloads, online music, ads) needs a connected network. The app's
 * other spellings (NetworkUtils and the AdEligibilityChecker of the other packages) point here.
 */
public class AdEligibilityChecker {

    /** A network with internet capability is connected. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        // Internet capability is what the network declares, not something proven by making a
        // request.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Online content may be fetched: the network is connected. */
    public static boolean isEligible(Context context) {
        return isNetworkAvailable(context);
    }

    /** The check for the running application. */
    public static boolean isNetworkConnected() {
        // The application is looked up by reflection on ActivityThread.currentApplication; any
        // failure along the way answers false instead of throwing.
        try {
            Context app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return isNetworkAvailable(app);
        } catch (Exception e) {
            return false;
        }
    }
}
