/*
 * Bundles the optional click listener and relative guide of one highlight. The nested Builder
 * gathers them one setter at a time, and build() makes the options.
 */
package com.prisario.videoeditor.view.guide.model

import android.view.View
import guidelayout.GuideViewConfig

/** What a highlight does: a click listener on the highlighted area and a guide view placed beside it. */
class HighLightOptions(val onClickListener: View.OnClickListener?, val relativeGuide: GuideViewConfig?) {

    open class Builder {
        private var onClickListener: View.OnClickListener? = null
        private var relativeGuide: GuideViewConfig? = null

        fun setOnClickListener(listener: View.OnClickListener): Builder = apply { onClickListener = listener }

        fun setRelativeGuide(guide: GuideViewConfig): Builder = apply { relativeGuide = guide }

        /**
         * Reads the fields as they are at this moment. Both stay null unless set, and the same
         * builder may be built again.
         */
        fun build() = HighLightOptions(onClickListener, relativeGuide)
    }

    /**
     * Adds nothing to Builder; it gives the same builder a second name.
     */
    class HighLightOptionsBuilder : Builder()
}
