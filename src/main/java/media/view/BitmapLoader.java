/*
 * Every load goes through decode, which tries the path as a file, falls back to the app's assets,
 * and returns null on any read failure instead of throwing. The sized decoders build on it:
 * loadSize reads only the bounds, and decodeBitmap picks a sample size from them and then rotates.
 * The other methods scale, rotate, re-encode or rename files. They also read video width, height
 * and rotation through MediaMetadataRetriever, giving zeros on failure.
 */
package media.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading and decoding. A path is a file path, or else a path in the app's assets (with or without a
 * "file:///android_asset/" or "assets/" prefix). Theme images named by decriptImage are loaded as plain images.
 * Also the media facts of the same family.
 */
public class BitmapLoader {

    private static final String ASSET_URI = "file:///android_asset/";

    /**
     * Reaches the running Application through ActivityThread by reflection, so no Context has to
     * be passed in. Any failure gives null, which openAsset turns into an IOException.
     */
    private static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream openAsset(String path) throws IOException {
        Context context = appContext();
        if (context == null) {
            throw new IOException("no application");
        }
        String assetPath = path.startsWith(ASSET_URI) ? path.substring(ASSET_URI.length())
                : path.startsWith("assets/") ? path.substring("assets/".length())
                : path.startsWith("/") ? path.substring(1) : path;
        return context.getAssets().open(assetPath);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // An existing file always wins; the path is tried as an asset only when no file is there.
        if (file.isFile()) {
            return BitmapFactory.decodeFile(path, options);
        }
        // try-with-resources closes the asset stream after decoding, and a missing asset or absent
        // application gives null.
        try (InputStream in = openAsset(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The image at path; null when it can't be read. */
    public static Bitmap load(String path) {
        return decode(path, null);
    }

    public static Bitmap loadBitmap(String path) {
        return load(path);
    }

    /** A theme image: read as a plain image. */
    public static Bitmap decriptImage(String path) {
        return load(path);
    }

    /** A theme's ratio image (border, title) for the current ratio; the path names it. */
    public static Bitmap loadRatioBitmap(String path) {
        return load(path);
    }

    /** {width, height} of the image at path, without decoding it; {0, 0} when unreadable. */
    public static int[] loadSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight. A failed
        // decode leaves them at -1, which max clamps to 0.
        decode(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** Decodes path at the largest power-of-two reduction that fits maxWidth x maxHeight, turned by rotation. */
    public static Bitmap decodeBitmap(String path, int rotation, int maxWidth, int maxHeight) {
        int[] size = loadSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still reach maxWidth or maxHeight.
        // Example: for a 4000x3000 image and a 1080x1080 bound, 2000 >= 1080 gives 2, then 1000
        // and 750 are both under 1080, so 2 is used and about 2000x1500 is decoded. A zero bound
        // or an unreadable size skips the loop.
        while (maxWidth > 0 && maxHeight > 0
                && (size[0] / (options.inSampleSize * 2) >= maxWidth || size[1] / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        // A failed decode returns null without rotating.
        return bitmap != null && rotation != 0 ? rotateBitmap(bitmap, rotation) : bitmap;
    }

    public static Bitmap decodeSampled(String path, int rotation, int maxWidth, int maxHeight) {
        return decodeBitmap(path, rotation, maxWidth, maxHeight);
    }

    /** bitmap scaled down so that its longer side is at most maxSize (a thumbnail); smaller ones as they are. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSize 500 gives a scale of 0.125 and a 500x375 result. max(1,
        // …) keeps a very thin side from rounding to 0.
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0 and -360, return the same bitmap. Any other angle returns
        // a new bitmap sized to hold the turned image.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // Rounds to whole degrees, so 89.6 turns by 90 and 0.4 does not turn at all.
        return rotateBitmap(bitmap, Math.round(degrees));
    }

    /** bitmap passed through JPEG at quality (0-100). */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The round trip through JPEG bytes drops alpha and adds compression loss. If the bytes
        // fail to decode, the input bitmap is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : bitmap;
    }

    // ---- media facts (MediaUtils, VideoInfoUtil, VideoInfoUtils)

    /** The encoder takes even sizes only. */
    public static boolean isSizeSupported(int width, int height) {
        // Example: 1920x1080 passes; 1921x1080 does not.
        return width % 2 == 0 && height % 2 == 0;
    }

    public static boolean isPathValid(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Renames the file path to path + suffix; the new path, or path when the rename fails. */
    public static String appendSuffix(String path, String suffix) {
        File to = new File(path + suffix);
        // renameTo reports failure with false rather than throwing, and in that case the original
        // path comes back.
        return new File(path).renameTo(to) ? to.getPath() : path;
    }

    /** Renames the file path to path without its last extension; the new path, or path when it fails. */
    public static String restoreSuffix(String path) {
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash. So /a.b/c has no extension and comes back
        // unchanged, while /a/c.mp4.tmp becomes /a/c.mp4.
        if (dot <= path.lastIndexOf('/')) {
            return path;
        }
        File to = new File(path.substring(0, dot));
        return new File(path).renameTo(to) ? to.getPath() : path;
    }

    /** {width, height, rotation} of the video at path; zeros when unreadable. */
    public static int[] getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for a missing or unreadable path, which ends in the all-zero
            // result.
            retriever.setDataSource(path);
            return new int[]{
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))};
        } catch (Exception e) {
            return new int[]{0, 0, 0};
        } finally {
            // release runs on both paths, and its own failure is ignored so it cannot replace the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getRotation(String path) {
        // The third value is the rotation in degrees from the metadata, 0 when it is unknown.
        return getVideoInfo(path)[2];
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata counts as 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
