package com.prisario.videoeditor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * Walks the ContextWrapper chain until it finds an Activity. It returns null at the first context
 * that is neither an Activity nor a wrapper.
 */
fun Context.findActivity(): Activity? {
    var ctx: Context? = this
    while (true) {
        if (ctx is Activity) {
            return ctx
        }
        if (ctx is ContextWrapper) ctx = ctx.baseContext else return null
    }
}

fun Any.getClassSimpleName(): String = this.javaClass.simpleName

/** The same, in the form that passes the object (as Java callers of this file do). */
@JvmName("classSimpleNameOf")
fun getClassSimpleName(obj: Any): String = obj.getClassSimpleName()

fun Context.isActivityDestroyed(): Boolean = when (this) {
    is Activity -> isDestroyed

    // For other context types, we can't directly check if destroyed,
    // so we return false as a default state
    else -> false
}

/**
 * Unlike isActivityDestroyed, this also unwraps wrapped contexts. A context with no Activity
 * counts as not destroyed.
 */
fun Context.isContextDestroyed(): Boolean {
    // First trying to get an Activity from the context
    val activity = this.findActivity() ?: return false

    // Then checks whether the Activity is destroyed
    return activity.isDestroyed
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/** A view that takes no touches, such as a tool tab that does not apply to the selected clip. */
fun View.disableView() {
    isEnabled = false
}

fun View.enableView() {
    isEnabled = true
}
