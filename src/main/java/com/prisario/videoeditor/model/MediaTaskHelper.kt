/*
 * Keeps only a weak reference to the splash activity, so the activity can still be collected.
 * detach forgets it only when it is the same activity, so an earlier screen cannot undo a later
 * attach.
 */
package com.prisario.videoeditor.model

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the splash activity while its media loading runs (attached in initAds, detached in
 * releaseAds), without keeping it alive.
 */
object MediaTaskHelper {
    private var attached: WeakReference<Activity>? = null

    @JvmStatic
    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    @JvmStatic
    fun detach(activity: Activity) {
        if (attached?.get() === activity) attached = null
    }
}
