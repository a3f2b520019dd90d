/*
 * Contract for overlay fragments that consume the back key themselves.
 */
package com.prisario.videoeditor.fragment

/**
 * A fragment the editor shows over its tools that handles the back key itself: handleBack answers
 * true when it did.
 */
interface BackHandler {
    fun handleBack(): Boolean
}
