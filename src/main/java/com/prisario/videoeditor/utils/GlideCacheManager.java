/*
 * Hands out one shared instance whose clearMemory empties Glide's memory cache only when called on
 * the main thread, skipping other threads silently.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/** Clears Glide's caches (under memory pressure, or from the settings). */
public class GlideCacheManager {

    /**
     * Created when the class loads, so getGlideCacheManager never returns null.
     */
    private static final GlideCacheManager INSTANCE = new GlideCacheManager();

    public static GlideCacheManager getGlideCacheManager() {
        return INSTANCE;
    }

    /** Clears the memory cache; Glide allows this on the main thread only, so elsewhere it does nothing. */
    public void clearMemory(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
