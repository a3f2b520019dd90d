/*
 * Holds the app's storage layout in public static fields, computed when the class loads and again
 * whenever init runs, and builds file names from them. The private root and project folders come
 * from the app's files directory. The six output fields always point at one save folder:
 * Movies/VideoMaker on shared storage, unless a folder chosen through the system picker was stored
 * in preferences. Name builders add unique() or a date so repeated calls give new paths.
 * pickFolder and onFolderPicked together change that folder for this run and later starts.
 */
package com.prisario.videoeditor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files. Private files (projects, temp, music) go under the app's external files
 * directory ({@link #rootPath}); saved videos go to the public Movies folder ({@link #savePath}).
 * Directory paths of the fields and of getXxxDir() end in "/".
 */
public class PathUtil {

    private static final String APP_FOLDER = "VideoMaker";
    private static final String PREFS = "path";
    private static final String KEY_SAVE_PATH = "save_path";
    /**
     * The request code pickFolder passes to startActivityForResult.
     */
    public static final int REQUEST_PICK_FOLDER = 4097;

    /** The app's private root, without the trailing "/". */
    public static String rootPath;
    /** The app's private root, with the trailing "/". */
    public static String PRIVATE_ROOTPATH;
    /** StorageHelper.externalDir: the app's private root. */
    public static String externalDir;
    /** The folder of all projects: PROJECT_DIR + projectId is one project's folder. */
    public static String PROJECT_DIR;
    /** StoragePaths.ROOT. */
    public static String ROOT;
    /** The public folder saved videos go to. */
    public static String savePath;
    /**
     * outputDir, exportDir, videoDir and VIDEO_OUTPUT_DIR, like projectDir, are always set
     * together with savePath and hold the same folder.
     */
    public static String outputDir;
    public static String exportDir;
    public static String videoDir;
    public static String VIDEO_OUTPUT_DIR;
    /** Where a session's output and temporary videos are written before they are saved. */
    public static String projectDir;
    /**
     * cameraPath ends in "/", while PUBLIC_CAMERA_ROOTPATH names the same DCIM/Camera folder
     * without it.
     */
    public static String cameraPath;

    /**
     * Public folders under the storage root, without a trailing "/".
     */
    public static String PUBLIC_CAMERA_ROOTPATH;
    public static String PUBLIC_CAMERA_ROOTPATH_2;
    public static String PUBLIC_SCREENSHOTS_ROOTPATH_1;
    public static String PUBLIC_SCREENSHOTS_ROOTPATH_2;
    public static String PUBLIC_DOWNLOADS_ROOTPATH;

    /**
     * The counter behind unique(); it starts at 0 in each process and only grows.
     */
    private static int sequence;

    static {
        // Runs at class load, so every field is set before any static member is used.
        init();
    }

    private static Context appContext() {
        // Reflection on ActivityThread.currentApplication. A failure gives null, which init
        // answers with a temp-dir root and the default save folder.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Computes the paths (again) from the running application and the external storage. */
    public static void init() {
        Context context = appContext();
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        // Without any context, the private root becomes VideoMaker under java.io.tmpdir, so the
        // paths are still non-null.
        init(root == null ? new File(System.getProperty("java.io.tmpdir"), APP_FOLDER)
                : root, Environment.getExternalStorageDirectory());
        // A folder stored by onFolderPicked is applied after the layout, so it overrides the
        // default savePath.
        String chosen = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SAVE_PATH, null);
        if (chosen != null) {
            setSaveDir(chosen);
        }
    }

    /** The folder saved videos (and the tools' outputs) go to from now on, dir ending in "/". */
    private static void setSaveDir(String dir) {
        // dir is taken as it is, so it must already end in "/" for the name builders'
        // concatenation to form valid paths.
        savePath = dir;
        outputDir = savePath;
        exportDir = savePath;
        videoDir = savePath;
        VIDEO_OUTPUT_DIR = savePath;
        projectDir = savePath;
    }

    /** The layout under the private root privateRoot and the public storage root publicRoot. */
    public static void init(File privateRoot, File publicRoot) {
        // Example: privateRoot /x/files gives PRIVATE_ROOTPATH "/x/files/" and PROJECT_DIR
        // "/x/files/project/", and publicRoot /s gives savePath "/s/Movies/VideoMaker/". This call
        // resets the save folder to that default even when one was chosen.
        rootPath = privateRoot.getAbsolutePath();
        PRIVATE_ROOTPATH = rootPath + "/";
        externalDir = rootPath;
        PROJECT_DIR = PRIVATE_ROOTPATH + "project/";
        ROOT = PROJECT_DIR;
        String ext = publicRoot.getAbsolutePath();
        savePath = ext + "/" + Environment.DIRECTORY_MOVIES + "/" + APP_FOLDER + "/";
        outputDir = savePath;
        exportDir = savePath;
        videoDir = savePath;
        VIDEO_OUTPUT_DIR = savePath;
        projectDir = savePath;
        cameraPath = ext + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
        PUBLIC_CAMERA_ROOTPATH = ext + "/DCIM/Camera";
        PUBLIC_CAMERA_ROOTPATH_2 = ext + "/Camera";
        PUBLIC_SCREENSHOTS_ROOTPATH_1 = ext + "/Pictures/Screenshots";
        PUBLIC_SCREENSHOTS_ROOTPATH_2 = ext + "/DCIM/Screenshots";
        PUBLIC_DOWNLOADS_ROOTPATH = ext + "/Download";
    }

    /** A name part unique within this run: the time and a counter. */
    private static synchronized String unique() {
        // synchronized makes the increment atomic, so two threads in the same millisecond still
        // get "<millis>_1" and "<millis>_2".
        return System.currentTimeMillis() + "_" + (++sequence);
    }

    private static String dateName() {
        // Makes a new SimpleDateFormat on each call because that class is not thread-safe.
        // Locale.US keeps ASCII digits, and the resolution is one second.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** The extension of path with its dot (".mp4"), or "" when it has none. */
    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 treats a leading-dot name such as ".nomedia" as having no extension. Only the
        // last segment is searched, so "a.b/c" gives "".
        return dot > 0 ? name.substring(dot) : "";
    }

    /** target with the extension of source: ("a/b.mov", "t/0.mp4") gives "t/0.mov". */
    public static String matchExtension(String source, String target) {
        String ext = extensionOf(source);
        String targetExt = extensionOf(target);
        // With no source extension, ("a/b", "t/0.mp4") keeps ".mp4" and gives "t/0.mp4"; a target
        // without an extension gains the source's.
        String base = target.substring(0, target.length() - targetExt.length());
        return base + (ext.isEmpty() ? targetExt : ext);
    }

    // ---- projects

    public static String getProjectDir(String projectId) {
        // Example: projectId "p1" gives PROJECT_DIR + "p1/". The folder is not created here.
        return PROJECT_DIR + projectId + "/";
    }


    public static String getProjectPath(String projectId) {
        return getProjectDir(projectId);
    }


    public static String projectPath(String projectId) {
        return getProjectDir(projectId);
    }


    public static String getDoodlePath(String projectId) {
        return getProjectDir(projectId) + "doodle/";
    }

    public static String getTextStickerPath(String projectId) {
        return getProjectDir(projectId) + "text/";
    }

    public static String getCutAudioPath(String projectId) {
        // Each call gets a new name through unique(), so repeated outputs in one project do not
        // overwrite each other.
        return getProjectDir(projectId) + "cut_audio_" + unique() + ".mp3";
    }

    public static String getCutMusicPath(String projectId) {
        return getProjectDir(projectId) + "cut_music_" + unique() + ".mp3";
    }

    public static String getMp3Path(String projectId) {
        return getProjectDir(projectId) + "record_" + unique() + ".mp3";
    }

    public static String getAudioPath(String projectId) {
        return getProjectDir(projectId) + "audio_" + unique() + ".aac";
    }

    /** A reversed video, written without an extension (".mp4" is added once it is kept). */
    public static String getReverseOutputPath(String projectId) {
        return getProjectDir(projectId) + "reverse_" + unique();
    }

    public static String getCutOutputPath(String projectId, String sourcePath) {
        // extensionOrMp4 keeps the source container: a ".mov" source gives a cut ending in ".mov",
        // and a source without an extension gives ".mp4".
        return getProjectDir(projectId) + "cut_" + unique() + extensionOrMp4(sourcePath);
    }

    public static String createTrimPath(String projectId, String sourcePath) {
        return getProjectDir(projectId) + "trim_" + unique() + extensionOrMp4(sourcePath);
    }

    public static String getSplitVideoPath(String projectId, String sourcePath) {
        return getProjectDir(projectId) + "split_" + unique() + extensionOrMp4(sourcePath);
    }

    public static String getProjectVideoPath(String projectId) {
        return getProjectDir(projectId) + "video_" + unique() + ".mp4";
    }

    private static String extensionOrMp4(String path) {
        String ext = extensionOf(path);
        return ext.isEmpty() ? ".mp4" : ext;
    }

    // ---- temp and cache

    public static String getTempDir() {
        return PRIVATE_ROOTPATH + "temp/";
    }

    public static String getTempCropPath() {
        return getTempDir() + "crop/";
    }

    /** The two halves of a split: left, right; saved where the tool's other outputs go (the temp folder is cleared before they are saved). */
    public static String[] getPlitPaths() {
        // Two separate createOutputPath calls, so the counter differs and the two halves never
        // share a path.
        return new String[]{createOutputPath(), createOutputPath()};
    }

    public static String getCachePath() {
        Context context = appContext();
        // Falls back to the temp folder under the private root when no application is reachable.
        return context == null ? getTempDir() : context.getCacheDir().getAbsolutePath() + "/";
    }

    // ---- output

    public static String newOutputPath() {
        // projectDir equals savePath, so these files go to the save folder, not under PROJECT_DIR.
        return projectDir + "Video_" + unique() + ".mp4";
    }

    public static String newTempPath() {
        return projectDir + "temp_" + unique() + ".mp4";
    }

    public static String createOutputPath() {
        return outputDir + "Video_" + unique() + ".mp4";
    }

    public static String newVideoPath() {
        return videoDir + "Video_" + unique() + ".mp4";
    }

    public static String getExportVideoPath() {
        return exportDir + "Video_" + unique() + ".mp4";
    }

    public static String getExportPath() {
        // Only second resolution, so two exports in the same second get the same name;
        // getUniqueExportPath adds unique() to tell them apart.
        return exportDir + "Video_" + dateName() + ".mp4";
    }

    public static String getUniqueExportPath() {
        return exportDir + "Video_" + dateName() + "_" + unique() + ".mp4";
    }

    public static String createImageName() {
        return "IMG_" + dateName() + ".jpg";
    }

    // ---- names

    public static String getDefaultProjectName() {
        // Date only, so all projects made on one day share this default name.
        return "Project " + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getDefaultName() {
        return getDefaultProjectName();
    }

    /** The name of the copyId-th copy of a project: "name(2)". */
    public static String getCopyName(String name, String copyId) {
        return name + "(" + copyId + ")";
    }

    // ---- themes (ThemePathUtil)

    /** The folder a downloaded zip is unpacked to: its path without ".zip", ending in "/". */
    public static String getUnzipPath(String zipPath) {
        if (zipPath == null) {
            return null;
        }
        // The suffix check ignores case: "a/t.ZIP" gives "a/t/", and a path without ".zip" just
        // gains "/".
        String base = zipPath.toLowerCase(Locale.US).endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath;
        return base + "/";
    }

    // ---- folder picking (StorageAccess)

    /** Opens the system folder picker at folder (API 29+); the result comes with REQUEST_PICK_FOLDER. */
    public static void pickFolder(Activity activity, File folder) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI exists from API 26. The folder becomes a path relative to the primary
        // external storage, for example "Movies/VideoMaker". Uri.encode then turns each "/" into
        // %2F inside the document id.
        if (Build.VERSION.SDK_INT >= 26 && folder != null) {
            String rel = folder.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            if (rel.startsWith("/")) {
                rel = rel.substring(1);
            }
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(
                    "content://com.android.externalstorage.documents/document/primary%3A" + Uri.encode(rel)));
        }
        // A device without a folder picker throws ActivityNotFoundException, which is printed and
        // ignored.
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_FOLDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the folder picker's answer (a tree uri of the external storage, "primary:Movies/Mine") as the save folder,
     * kept for later starts; false when the answer names no folder.
     */
    public static boolean onFolderPicked(Context context, Uri treeUri) {
        if (treeUri == null || !DocumentsContract.isTreeUri(treeUri)) {
            return false;
        }
        // Tree document ids have the form "volume:relative/path"; splitting with limit 2 keeps any
        // further ':' inside the path.
        String[] id = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        // "primary" maps to the external storage directory, and any other volume id maps to
        // /storage/ plus that id.
        String volume = "primary".equalsIgnoreCase(id[0]) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + id[0];
        // "primary:Movies/Mine" gives "<external>/Movies/Mine/", and "primary:" (the volume root)
        // gives "<external>/".
        String dir = volume + "/" + (id.length > 1 && !id[1].isEmpty() ? id[1] + "/" : "");
        setSaveDir(dir);
        // Stored so that init() reapplies this folder on later process starts.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SAVE_PATH, dir).apply();
        return true;
    }

    /** Opens the system folder picker; the folder to choose is named by the caller's toast. */
    public static void pickFolderByName(Activity activity, String name) {
        // Opens the picker with no initial folder, as pickFolder does for a null folder.
        pickFolder(activity, null);
    }
}
