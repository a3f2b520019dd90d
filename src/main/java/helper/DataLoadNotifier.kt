/*
 * Calls Analytics.log with no arguments each time a tab's list finishes loading.
 */
package helper

import media.view.Analytics

/** Marks that a sticker tab (history, gallery) has loaded its list; the mark goes to the usage log. */
object DataLoadNotifier {
    @JvmStatic
    fun onDataLoaded() = Analytics.log()
}
