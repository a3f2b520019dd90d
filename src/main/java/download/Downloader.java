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
        if (System.getProperty(DownloadRoot.DIR_PROPERTY) == null) {
            DownloadRoot.setLocalRoot(new java.io.File(this.context.getFilesDir(), "download").getPath());
        }
    }

    public Context getContext() {
        return context;
    }
}
