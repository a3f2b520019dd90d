/*
 * Each call logs through Analytics.log and passes nothing about what changed.
 */
package helper

import media.view.Analytics

/**
 * Marks a change of what the editor's preview shows (clips added, playback paused or resumed, a
 * theme result); the mark goes to the usage log like the app's other events.
 */
object PreviewNotifier {
    @JvmStatic
    fun notifyChanged() = Analytics.log()
}
