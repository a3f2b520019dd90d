/*
 * Calls DownloadDataHelper.initConfig to reload the theme catalog and returns true at once; the
 * result does not say whether the reload worked.
 */
package com.prisario.videoeditor.theme.data

import app.material.DownloadDataHelper

/**
 * Reloading of the theme catalog for a pull-to-refresh.
 */
object ThemeDataLoader {
    /** Asks for the theme catalog again; the new data reaches the screens through DownloadDataHelper's flows. */
    fun loadThemeData(): Boolean {
        DownloadDataHelper.initConfig()
        return true
    }
}
