/*
 * Supplies a title transition theme with three parts: frame durations that repeat every 58
 * indices, a title PAG plus a second PAG chosen by the configured aspect ratio, and the same
 * PAG_HALO7 filter for every index.
 */
package app.pag.frames

import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import config.AppConfig
import org.libpag.PAGFile
import themes.BaseTransitionTheme

class PagTitleTransition : BaseTransitionTheme() {

    /**
     * Index 0 of each cycle lasts 2130, index 57 lasts 3003 and every other index 1800. For
     * example, index 115 gives 115 % 58 = 57, so its duration is 3003.
     */
    override fun getFrameDuration(index: Int): Long = when (index % 58) {
        0 -> 2130
        57 -> 3003
        else -> 1800
    }

    override fun loadFiles(): List<PAGFile> = loadPagFiles(
        PAGFile::Load,
        "${AppConfig.resourceDir}/title.pag",
        "${AppConfig.resourceDir}${
            when (AppConfig.ratioType) {
                RatioType._16_9 -> "/169.pag"
                RatioType._4_3 -> "/43.pag"
                RatioType._3_4 -> "/34.pag"
                RatioType._9_16 -> "/916.pag"
                else -> "/11.pag"
            }
        }"
    )

    /**
     * Replaces the list's contents in place with freshly loaded files. A null list is left
     * untouched.
     */
    override fun reloadFiles(pags: MutableList<PAGFile>?) {
        pags?.clear()
        pags?.addAll(loadFiles())
    }

    override fun createTransition(index: Int): TransitionFilter? =
        TransitionFilterFactory.create(TransitionType.PAG_HALO7)
}
