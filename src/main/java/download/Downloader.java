/*
 * A process-wide singleton that keeps the application context rather than the caller's context,
 * and on init also sets the download root through DownloadRoot.downloadDir. getContext returns
 * null until init has run.
 */
package download;

import android.content.Context;

/**
 * The download layer's entry: set up from the splash with the application context the downloads
 * run in.
 */
public final class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private Context context;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // the root the splash's storage check sets (StorageHelper.externalDir), set here before anything reads it
        DownloadRoot.INSTANCE.setDownloadDir(com.prisario.videoeditor.utils.PathUtil.externalDir);
    }

    public Context getContext() {
        return context;
    }
}
