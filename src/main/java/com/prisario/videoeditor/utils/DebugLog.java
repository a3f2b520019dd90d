/*
 * Wraps Android's Log with one static on/off switch, enabled, which starts false and is changed
 * only through setEnabled. While it is false, every logging method returns before doing anything.
 * Each log tag comes from the first argument: a String is used as the tag itself, and any other
 * object gives its class's simple name. The methods e and d just forward to error and debug, so
 * the same switch and tag rule apply to them.
 */
package com.prisario.videoeditor.utils;

import android.util.Log;

/**
 * 打印日志
 *
 */
public class DebugLog {
    /**
     * 此开关打开之后，便会在终端输出日志
     */
    private static boolean enabled = false;

    /**
     * 输出error日志
     */
    public static void error(Object obj, String log) {
        if (!enabled) {
            return;
        }
        String tagString = null;
        if (obj instanceof String){
            tagString = obj.toString();
        }else {
            // A null obj fails the instanceof test and reaches getClass, which throws, so callers
            // must pass a tag string or a real object.
            tagString = obj.getClass().getSimpleName();
        }
        Log.e(tagString, log);
    }

    /** An error log of a throwable: its stack trace. */
    public static void error(Object obj, Throwable throwable) {
        // Goes through error(Object, String), so a disabled switch also skips building the stack
        // trace string.
        error(obj, Log.getStackTraceString(throwable));
    }

    /**
     * 输出info日志
     */
    public static void info(Object obj, String log) {
        if (!enabled) {
            return;
        }
        String tagString = null;
        if (obj instanceof String){
            tagString = obj.toString();
        }else {
            tagString = obj.getClass().getSimpleName();
        }
        Log.i(tagString, log);
    }

    /**
     * 输出debug日志
     */
    public static void debug(Object obj, String log) {
        if (!enabled) {
            return;
        }
        String tagString = null;
        if (obj instanceof String){
            tagString = obj.toString();
        }else {
            tagString = obj.getClass().getSimpleName();
        }
        Log.d(tagString, log);
    }

    /**
     * 设置是否要输出日志
     */
    public static void setEnabled(boolean enable) {
        // The field is static, so this one call turns logging on or off for every caller in the
        // process.
        enabled = enable;
    }

    /** The tag: a String as it is, any other object by its class's simple name. */
    private static String tag(Object obj) {
        return obj instanceof String ? obj.toString() : obj.getClass().getSimpleName();
    }

    /** log(tag, message): a debug line; message may be any object (its toString). */
    public static void log(Object obj, Object log) {
        if (!enabled) {
            return;
        }
        // String.valueOf lets any object be logged and prints a null message as "null" instead of
        // throwing.
        Log.d(tag(obj), String.valueOf(log));
    }

    public static void warn(Object obj, String log) {
        if (!enabled) {
            return;
        }
        Log.w(tag(obj), log);
    }

    public static void e(Object obj, String log) {
        error(obj, log);
    }

    public static void d(Object obj, String log) {
        debug(obj, log);
    }
}
