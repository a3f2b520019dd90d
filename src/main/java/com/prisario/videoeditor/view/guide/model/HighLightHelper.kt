/*
 * Collects the highlights of one guide page in the order they are added, together with the dimming
 * colour and the tap-outside rule. Each setter returns the same helper, so calls chain, e.g.
 * newInstance().addHighLight(...).setBackgroundColor(...).
 */
package com.prisario.videoeditor.view.guide.model

import android.view.View

/** One page of a guide: the highlights, the dimmed background colour and how it may be dismissed. */
class HighLightHelper private constructor() {
    val highLights = mutableListOf<HighLight>()
    var backgroundColor = 0xB3000000.toInt()
        private set
    /** A tap outside the highlights dismisses the guide. */
    var everywhereCancelable = false
        private set

    fun addHighLight(view: View, shape: HighLight.Shape, options: HighLightOptions?): HighLightHelper = apply {
        highLights += HighLight(view, shape, options)
    }

    fun setBackgroundColor(color: Int): HighLightHelper = apply { backgroundColor = color }

    fun setEverywhereCancelable(cancelable: Boolean): HighLightHelper = apply { everywhereCancelable = cancelable }

    /**
     * Another name for setEverywhereCancelable.
     */
    fun setCancelable(cancelable: Boolean): HighLightHelper = setEverywhereCancelable(cancelable)

    companion object {
        // Lets Java call HighLightHelper.newInstance() without going through Companion, since the
        // constructor is private.
        @JvmStatic
        fun newInstance() = HighLightHelper()
    }
}
