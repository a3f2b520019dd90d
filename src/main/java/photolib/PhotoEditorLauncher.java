/*
 * Each typed method fixes the screen class for its params type and delegates to open. open puts
 * the params under BaseParams.EXTRA and starts the screen for a result. The result comes back to
 * the calling activity's onActivityResult with the same requestCode, which lets the caller tell
 * the screens apart.
 */
package photolib;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.EditorActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.StitchParams;

/**
 * Opens the photo editor's screens with their params; the screen reports back through requestCode.
 */
public final class PhotoEditorLauncher {

    private PhotoEditorLauncher() {
    }

    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        open(activity, requestCode, EditorActivity.class, params);
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams params) {
        open(activity, requestCode, CollageActivity.class, params);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        open(activity, requestCode, FreestyleActivity.class, params);
    }

    public static void openStitch(Activity activity, int requestCode, StitchParams params) {
        open(activity, requestCode, StitchActivity.class, params);
    }

    /**
     * The typed methods above pair each screen with its params type; open itself accepts any
     * Activity class and any Parcelable.
     */
    public static void open(Activity activity, int requestCode, Class<? extends Activity> screen, Parcelable params) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(BaseParams.EXTRA, params);
        // A negative requestCode starts the screen without any result being reported.
        activity.startActivityForResult(intent, requestCode);
    }
}
