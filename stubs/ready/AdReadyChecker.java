// Stand-in for the ad SDK's readiness check: always ready, since no ad network has to start here.
package ready;

public class AdReadyChecker {
    public static boolean isReady() {
        return true;
    }
}
