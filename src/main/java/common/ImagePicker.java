/*
 * Copies the image a picker activity returned into a local file and reports either its path or the
 * failure as a PickResult. parseResult takes the uri from the result intent and opens it through
 * the content resolver. It then streams the content in 8 KB chunks into a timestamped .jpg under
 * the chosen folder. Callback adapts the generic result callback so that a picked image arrives
 * through onImagePicked.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads the image a picker returned: the picked content is copied to a local file. */
public final class ImagePicker {
    private ImagePicker() {
    }

    /** Receives a picked image. */
    public interface Callback<T> extends Callbacks.ResultCallback<T> {
        void onImagePicked(T result);

        /**
         * Forwarding here means an implementer writes only onImagePicked and can still be passed
         * wherever a ResultCallback is expected.
         */
        @Override
        default void onResult(T result) {
            onImagePicked(result);
        }
    }

    /** Outcome of {@link #parseResult}: the local path of the copy, or the error. */
    public static final class PickResult {
        private final String path;
        private final Exception error;

        PickResult(String path, Exception error) {
            this.path = path;
            this.error = error;
        }

        public boolean isSuccess() {
            // Success is judged by the path alone; every failure branch leaves the path null and
            // carries the exception instead.
            return path != null;
        }

        public String getPath() {
            return path;
        }

        public Exception getError() {
            return error;
        }
    }

    /**
     * Copies the picked uri of a picker's result intent into outputDir (the cache directory when
     * null). Runs I/O: call it off the main thread.
     */
    public static PickResult parseResult(Context context, Intent data, File outputDir) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return new PickResult(null, new IllegalArgumentException("no image picked"));
        }
        File dir = outputDir != null ? outputDir : new File(context.getCacheDir(), "picked");
        // The copy always gets a .jpg name, whatever type the picked content has; its bytes are
        // written unchanged.
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return new PickResult(null, new IllegalStateException("cannot open " + uri));
            }
            // The folder is made only after the source has opened, so a failed open creates
            // nothing. If the folder cannot be made, opening the output throws, and the catch
            // below returns that error.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return new PickResult(file.getPath(), null);
        } catch (Exception e) {
            return new PickResult(null, e);
        }
    }
}
