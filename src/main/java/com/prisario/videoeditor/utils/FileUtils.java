/*
 * Static helpers over java.io.File for testing, creating, deleting, copying and naming files. It
 * also reads duration and audio presence with MediaMetadataRetriever and keeps the media store up
 * to date. Many public methods are aliases that forward to one implementation, so a change to
 * exists, delete, normalizePath or scanFile reaches all their aliases. Helpers without a Context
 * parameter get the application through appContext; when that yields null they return an empty
 * path or skip the scan. Most failures are swallowed: I/O errors in createFile and
 * removeMediaRecord are printed, metadata errors become "0" or false, and only the copy methods
 * throw IOException.
 */
package com.prisario.videoeditor.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers and the media store notices for saved files.
 */
public class FileUtils {

    /** The running application, for the helpers whose callers pass no context. */
    private static Context appContext() {
        // Reads the running Application through ActivityThread.currentApplication by reflection.
        // Any failure in lookup or invocation gives null, which every caller has to handle.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- existence

    public static boolean exists(String path) {
        // Null and empty paths count as absent without touching the file system.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** A file of at least minSize bytes. */
    public static boolean isValidFile(String path, long minSize) {
        // Example: with minSize 1 an existing empty file fails; with minSize 0 this is the same as
        // exists.
        return exists(path) && new File(path).length() >= minSize;
    }

    // ---- create, delete, copy, rename

    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // True when the directory is already there. An existing regular file at path makes both
        // checks fail, giving false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the directory (and its parents) and returns a new file in it, named by the time (the callers write a picture there). */
    public static File createFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is System.nanoTime() followed by ".png". Only the File object is made here, not
        // the file on disk.
        return new File(dir, System.nanoTime() + ".png");
    }

    /** Makes an empty file, with its parent directories; an existing file is emptied when replace is set. */
    public static File createFile(String path, boolean replace) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Deleting and then creating leaves a zero-length file in place of the old one when
            // replace is true. When replace is false, an existing file is kept untouched.
            if (replace && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // An IOException is only printed; the File is still returned and may not exist
            // afterwards.
            e.printStackTrace();
        }
        return file;
    }

    public static File createDir(String path) {
        File dir = new File(path);
        mkdirs(path);
        return dir;
    }

    public static File createDirectory(String path) {
        return createDir(path);
    }

    /** Makes the folder name in the app's external files directory (internal when there is none). */
    public static File createFolder(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the folder
            // then goes under internal storage.
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteDirectory(String path) {
        return delete(path);
    }

    public static boolean deleteFile(File file) {
        // Null or missing files give false, so deleting an already deleted path reports false.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory. Their results are
        // ignored, so any child left behind makes the final delete return false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean renameFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        // Returns File.renameTo's own result, which can be false when the target lies on another
        // file system.
        return src.exists() && src.renameTo(new File(to));
    }

    /** Copies src to dst; a dst that is an existing directory gets a file of src's name. */
    public static void copyFile(String src, String dst) throws IOException {
        copyFile(src, dst, true);
    }

    public static void copyFile(String src, String dst, boolean overwrite) throws IOException {
        File from = new File(src);
        File to = new File(dst);
        // Example: copyFile("/a/x.mp4", "/b") with /b an existing directory writes /b/x.mp4.
        if (to.isDirectory()) {
            to = new File(to, from.getName());
        }
        // With overwrite false, an existing target is left as it is and the call returns without
        // error.
        if (to.exists() && !overwrite) {
            return;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams even when a read or write throws.
        // FileOutputStream truncates an existing target before the 8 KB chunks are written.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Copies the directory src with all it holds into dst. */
    public static void copyDir(String src, String dst, boolean overwrite) throws IOException {
        File from = new File(src);
        File to = new File(dst);
        if (!to.exists()) {
            to.mkdirs();
        }
        File[] children = from.listFiles();
        // listFiles is null when src is not a readable directory, so such a source copies nothing,
        // though dst has already been made.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child keeps its name under dst. Recursion handles subdirectories and passes
            // overwrite down to every file.
            String target = new File(to, child.getName()).getPath();
            if (child.isDirectory()) {
                copyDir(child.getPath(), target, overwrite);
            } else {
                copyFile(child.getPath(), target, overwrite);
            }
        }
    }

    // ---- names and paths

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        // Only '/' separates: "a/b/c.mp4" gives "c.mp4", a path without '/' comes back whole, and
        // a path ending in '/' gives "".
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** A plain file path: without a "file://" scheme. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    public static String toFinalPath(String path) {
        return normalizePath(path);
    }

    public static String resolvePath(String path) {
        return normalizePath(path);
    }

    public static String toFilePath(String path) {
        return normalizePath(path);
    }

    /** A new audio file path in dir, named by the time. */
    public static String newAudioPath(String dir) {
        // Uses the wall clock in milliseconds, so two calls in the same millisecond give the same
        // path.
        return new File(dir, "audio_" + System.currentTimeMillis() + ".aac").getPath();
    }

    /** The app's files directory, ending in "/". */
    public static String getAppDir() {
        Context context = appContext();
        File root = context == null ? null : context.getExternalFilesDir(null);
        if (root == null && context != null) {
            root = context.getFilesDir();
        }
        // Returns "" when no application is reachable, so a name appended to it forms a relative
        // path.
        return root == null ? "" : root.getPath() + "/";
    }

    /** The files of a folder as media entries (newest first), with their durations. */
    public static java.util.List<com.prisario.videoeditor.entity.MediaEntity> listMediaFiles(String dir) {
        java.util.List<com.prisario.videoeditor.entity.MediaEntity> list = new java.util.ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return list;
        // Sorted by lastModified descending, so entries come newest first; directories are skipped
        // in the loop.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (!f.isFile()) continue;
            com.prisario.videoeditor.entity.MediaEntity entity = new com.prisario.videoeditor.entity.MediaEntity();
            entity.setPath(f.getAbsolutePath());
            entity.lastModify = f.lastModified();
            try {
                // getVideoDuration already turns failures into "0", so this catch only meets
                // non-numeric metadata and then leaves the duration unset.
                entity.setDuration(Long.parseLong(getVideoDuration(entity.path)));
            } catch (NumberFormatException ignored) {
            }
            list.add(entity);
        }
        return list;
    }

    /** A media entry for a saved audio file: its path, name, size and duration. */
    public static com.prisario.videoeditor.entity.MediaEntity createMediaItem(String path) {
        // The entity is created with MediaType.AUDIO's id. Size is stored as the byte count in
        // text form.
        com.prisario.videoeditor.entity.MediaEntity entity = new com.prisario.videoeditor.entity.MediaEntity(path,
                com.prisario.mediasdk.module.entity.MediaType.AUDIO.getId());
        File file = new File(path);
        entity.title = file.getName();
        entity.size = String.valueOf(file.length());
        entity.lastModify = file.lastModified();
        try {
            entity.setDuration(Long.parseLong(getVideoDuration(path)));
        } catch (NumberFormatException ignored) {
        }
        return entity;
    }

    // ---- media facts

    /** The duration in ms, as text ("0" when it can't be read). */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The retriever is released in finally on every path, with release errors ignored. A null
        // or unreadable path ends in the catch and gives "0".
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? "0" : d;
        } catch (Exception e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean hasAudio(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // MediaMetadataRetriever reports METADATA_KEY_HAS_AUDIO as "yes" when an audio track
            // exists; any other value, including null, gives false.
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Audio other than mp3 is re-encoded when cut; mp3 is cut without re-encoding. */
    public static boolean needTranscode(String path) {
        // A null path counts as needing re-encoding. The suffix is compared lower-cased, so
        // "song.MP3" counts as mp3.
        return path == null || !path.toLowerCase().endsWith(".mp3");
    }

    public static boolean needsTranscode(String path) {
        return needTranscode(path);
    }

    public static boolean isSquare(int width, int height) {
        return width == height;
    }

    public static boolean isEvenSize(int width, int height) {
        // Example: 1080x1920 gives true, 1081x1920 false.
        return width % 2 == 0 && height % 2 == 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem and totalMem are byte counts from ActivityManager.MemoryInfo.
        return info.availMem;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    // ---- media store

    /** Has the media scanner add (or update) the file in the media store. */
    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        // Passes the application context so an activity is not held. No MIME types or callback are
        // given, so the scan runs in the background and reports nothing back.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scanFile(String path) {
        // When appContext yields null, the forwarded call stops at its null check and nothing is
        // scanned.
        scanFile(appContext(), path);
    }

    public static void insertMediaStore(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyMediaChanged(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyFileSaved(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyFileChanged(String path) {
        scanFile(path);
    }

    public static void refreshFile(String path) {
        scanFile(path);
    }

    /** Removes the file's record from the media store (after the file was deleted). */
    public static void removeMediaRecord(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        try {
            // Deletes rows of the external Files table whose DATA column equals path exactly. Any
            // exception is printed and ignored.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A content URI of the app's FileProvider for sharing the file. */
    public static Uri getUriForFile(Context context, String mimeType, File file) {
        // The authority is the package name plus ".fileProvider", which must match the provider
        // declared in the manifest. FileProvider throws IllegalArgumentException for a file
        // outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    public static Uri getContentUri(Context context, String mimeType, File file) {
        return getUriForFile(context, mimeType, file);
    }
}
