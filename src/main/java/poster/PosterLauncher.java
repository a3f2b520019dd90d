/*
 * A static entry point with no instances; it passes the activity, request code and PosterParams to
 * PhotoEditorLauncher, with PosterActivity as the screen to open.
 */
package poster;

import android.app.Activity;

import com.prisario.photoeditor.activity.PosterActivity;
import com.prisario.photoeditor.manager.params.PosterParams;

import photolib.PhotoEditorLauncher;

/**
 * Opens the poster screen: a template filled with a photo.
 */
public final class PosterLauncher {

    private PosterLauncher() {
    }

    public static void open(Activity activity, int requestCode, PosterParams params) {
        PhotoEditorLauncher.open(activity, requestCode, PosterActivity.class, params);
    }
}
