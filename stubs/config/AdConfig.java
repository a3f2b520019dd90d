// Stand-in for the ad SDK's switches for the download-ad dialog: off, since no ad is ever shown here.
package config;

public class AdConfig {
    public static boolean enabled = false;
    public static boolean showDownloadAd = false;
}
