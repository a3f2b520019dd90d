/*
 * A transition theme whose single PAG file depends on the configured aspect ratio and whose
 * filters cycle through a fixed list of four PAG transitions. fillFiles reuses getFiles, so both
 * pick the same file for the current ratio. Durations follow a 22-step cycle.
 */
package app.template.newyear

import config.AppConfig
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import org.libpag.PAGFile
import themes.BaseTransitionTheme

class TransitionSequence : BaseTransitionTheme() {

    override fun getFiles(): List<PAGFile> {
        // Unlisted ratios fall back to "/11.pag".
        val path = AppConfig.themeResourcePath + when (AppConfig.ratioType) {
            RatioType._16_9 -> "/169.pag"
            RatioType._9_16 -> "/916.pag"
            RatioType._4_3 -> "/43.pag"
            RatioType._3_4 -> "/34.pag"
            else -> "/11.pag"
        }
        return listOf(PAGFile.Load(path))
    }

    override fun fillFiles(target: MutableList<PAGFile?>?) {
        target?.clear()
        target?.addAll(getFiles())
    }

    override fun durationOf(index: Int): Long {
        // Index 0 or 22 gives 1600, 21 gives 2050, and any other index, such as 10, gives 2000.
        return when (index % 22) {
            0 -> 1600
            21 -> 2050
            else -> 2000
        }
    }

    override fun createFilter(index: Int): TransitionFilter {
        // Index 5 gives 5 % 4 = 1, which is PAG_FLOW1; reordering or resizing TRANSITION_TYPES
        // changes which filter each index gets.
        return TransitionFilterFactory.createFilter(TRANSITION_TYPES[index % TRANSITION_TYPES.size])
    }

    companion object {
        private val TRANSITION_TYPES = listOf(
            TransitionType.PAG_CARTON11,
            TransitionType.PAG_FLOW1,
            TransitionType.PAG_FLOW2,
            TransitionType.PAG_MG1
        )
    }
}
