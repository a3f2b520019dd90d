/*
 * Defines a five-frame transition theme with its own frame timing, a fixed set of GIF paths and a
 * PAG-driven transition filter built from transition.pag.
 */
package app.pag.frames

import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.PAGDownTwoTransitionFilter
import com.prisario.mediasdk.module.opengl.transition.PAGTransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import config.AppConfig
import org.libpag.PAGFile
import themes.BaseTransitionTheme

class PagTwoBgTransition : BaseTransitionTheme() {

    override fun getFrameCount(): Int = 5

    /**
     * Durations repeat every nine indices: 0 gives 2866, 8 gives 2612 and the rest give 2800. For
     * example, index 17 is 17 % 9 = 8, so its duration is 2612.
     */
    override fun getFrameDuration(index: Int): Long = when (index % 9) {
        0 -> 2866
        8 -> 2612
        else -> 2800
    }

    /**
     * The ratio type is ignored, so every aspect ratio gets the same five entries of one path
     * each.
     */
    override fun getGifPaths(type: RatioType): Array<Array<String>> = arrayOf(
        arrayOf("/1rt.gif"),
        arrayOf("/2lb.gif"),
        arrayOf("/3l.gif"),
        arrayOf("/4rb.gif"),
        arrayOf("/5.gif")
    )

    override fun createTransition(index: Int): TransitionFilter? {
        val transitionFilter: PAGTransitionFilter =
            PAGDownTwoTransitionFilter(TransitionType.PAG_TWO_BG)
        // A new PAGFile is loaded on each call, so no two filters share a file instance.
        val pagFile = PAGFile.Load(AppConfig.resourceDir + "/transition.pag")
        transitionFilter.setPAGFile(pagFile)
        return transitionFilter
    }

    companion object PagTwoBgCompanion
}
