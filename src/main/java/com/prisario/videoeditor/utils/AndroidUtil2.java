/*
 * Static helpers that share two pieces of state: the time of the last accepted click, which every
 * click guard uses whatever its interval, and the application context saved by setup, which the
 * storage lookup needs. If setup has not run before getExternalFreeSpace, free space is measured
 * on the shared external storage root instead of the app's own folder. All click guards go through
 * one synchronized check, so a click accepted by one guard also blocks the others for their
 * intervals. The media, package and class helpers turn the expected failures into 0 or false: an
 * unreadable file, an unknown package or an unknown class.
 */
package com.prisario.videoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Small app helpers: repeated-click guards, free storage, audio duration and device/package facts.
 */
public class AndroidUtil2 {

    private static long lastClick;
    /**
     * Always the application context, not the Context passed in; null until setup runs.
     */
    private static Context appContext;

    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A click within interval ms of the last accepted one is a repeat; an accepted click starts a new interval. */
    private static synchronized boolean isFastClick(long interval) {
        // elapsedRealtime counts from boot, including deep sleep, and is not moved by wall-clock
        // changes, so changing the time cannot make a click look older or newer.
        long now = SystemClock.elapsedRealtime();
        // With interval 500 and lastClick at 10,000, a click at 10,300 is a repeat and leaves
        // lastClick alone. A click at 10,600 is accepted and moves lastClick to 10,600. Rejected
        // clicks never move lastClick, so rapid tapping cannot keep extending the block.
        if (now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /**
     * All three guards share lastClick. After a click passes isFastClickLong, an isFastClickShort
     * call 400 ms later still passes (400 ≥ 300), but an isFastClick call does not (400 < 500).
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastClickLong() {
        return isFastClick(1000);
    }

    public static boolean isFastClickShort() {
        return isFastClick(300);
    }

    /** The screen (an Activity or a Fragment) is gone or hidden, or the click is a repeat. */
    public static boolean isNotVisibleOrFast(Object host) {
        // Any other host type, null included, skips the visibility checks and is judged only as a
        // click.
        if (host instanceof Activity) {
            Activity a = (Activity) host;
            // A closing or destroyed Activity returns here, before isFastClick, so it does not use
            // up the click interval.
            if (a.isFinishing() || a.isDestroyed()) {
                return true;
            }
        } else if (host instanceof Fragment) {
            Fragment f = (Fragment) host;
            // A Fragment counts as gone when it is not added, is hidden, or has no Activity
            // attached.
            if (!f.isAdded() || f.isHidden() || f.getActivity() == null) {
                return true;
            }
        }
        // A visible host that passes also records the click, so this call starts a new 500 ms
        // interval.
        return isFastClick();
    }

    // ---- storage

    /** Bytes free where the app writes its videos. */
    public static long getExternalFreeSpace() {
        // Uses the app's external files directory, or the shared external storage root when setup
        // hasn't run or getExternalFilesDir gives null (it does so when shared storage is
        // unavailable).
        File dir = appContext != null && appContext.getExternalFilesDir(null) != null
                ? appContext.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        try {
            // StatFs reports the bytes available to the app; if it throws, File.getUsableSpace
            // gives the answer instead.
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return dir.getUsableSpace();
        }
    }

    /**
     * These three names return the same value as getExternalFreeSpace; getAvailableMemory measures
     * storage too, not RAM.
     */
    public static long getExternalFreeSpaceAlt() {
        return getExternalFreeSpace();
    }

    public static long getAvailableSize() {
        return getExternalFreeSpace();
    }

    public static long getAvailableMemory() {
        return getExternalFreeSpace();
    }

    /** The free-space check before an export is made. */
    public static boolean ignoreStorageCheck() {
        return false;
    }

    // ---- media

    /** Duration in ms of the audio (or video) file; 0 when unreadable. */
    public static long getAudioDuration(String path) {
        // Each call makes its own retriever and releases it in finally, even after a failure;
        // errors from release are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives 0; a value Long.parseLong rejects also ends at 0,
            // through the catch.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- device, packages, classes

    public static boolean isActivityDestroyed(Context context) {
        // Only an Activity can be closing; any other non-null context (application or service)
        // counts as alive, and only null counts as destroyed.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return a.isFinishing() || a.isDestroyed();
        }
        return context == null;
    }

    public static boolean isAtLeastNougat() {
        // Nougat is API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only. NameNotFoundException from the lookup is
            // the not-installed case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package name equals expected (false for null). */
    public static boolean matches(String packageName, String expected) {
        // Only packageName is null-checked; a null expected simply gives false.
        return packageName != null && packageName.equals(expected);
    }

    /** Whether the class named className (as an intent's component names it) extends parent. */
    public static boolean isSubclass(String className, Class<?> parent) {
        try {
            // Class.forName loads and initializes the class with this class's loader.
            // isAssignableFrom is also true when the class is parent itself, or implements parent
            // when parent is an interface.
            return parent.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** A log tag for obj: its class's simple name. */
    public static String of(Object obj) {
        // A null obj gives the literal text null rather than throwing.
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }
}
