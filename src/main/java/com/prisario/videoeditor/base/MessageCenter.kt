/*
 * Keeps one eagerly created instance that stores the Application passed to init; application stays
 * null until init runs, and a second init replaces it.
 */
package com.prisario.videoeditor.base

import android.app.Application

/**
 * The app's side of push messages: set up once from MyApplication, before the push SDK starts,
 * and holds the application the message handling runs in.
 */
class MessageCenter private constructor() {
    var application: Application? = null
        private set

    fun init(app: Application) {
        application = app
    }

    companion object {
        private val instance = MessageCenter()

        @JvmStatic
        fun getInstance(): MessageCenter = instance
    }
}
