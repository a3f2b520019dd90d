/*
 * A fluent builder: setLabel and addPage return the builder, and show builds and shows in one
 * step. build copies the page list, so pages added later do not reach a controller that was
 * already built.
 */
package guidecore

import android.app.Activity
import com.prisario.videoeditor.view.guide.model.HighLightHelper

/** Collects the pages of a one-time guide, identified by its label. */
class GuideBuilder(private val activity: Activity) {
    private var label: String = ""
    private val pages = mutableListOf<HighLightHelper>()

    fun setLabel(label: String): GuideBuilder = apply { this.label = label }

    fun addPage(page: HighLightHelper): GuideBuilder = apply { pages += page }

    fun build(): GuideController = GuideController(activity, label, pages.toList())

    /** Builds the guide and shows it unless its label was shown already. */
    fun show(): GuideController = build().also { it.show() }
}
