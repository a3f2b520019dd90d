/*
 * Instances come only from create, for a plain entry, or createPrimary, for the bold one;
 * @JvmStatic lets Java call both on the class itself.
 */
package ui.text

import androidx.annotation.StringRes

/** An entry of an [OptionPopup]: its text, and whether it is the emphasised (bold) one. */
class OptionItem private constructor(@StringRes val textRes: Int, val primary: Boolean) {
    companion object {
        @JvmStatic
        fun create(@StringRes textRes: Int) = OptionItem(textRes, false)

        @JvmStatic
        fun createPrimary(@StringRes textRes: Int) = OptionItem(textRes, true)
    }
}
