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
    }

    public Context getContext() {
        return context;
    }
}
