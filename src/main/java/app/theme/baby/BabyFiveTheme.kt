/*
 * A transition theme with a count of 3 that picks one overlay bitmap per position by reducing the
 * position modulo 3, with a separate loader for each ratio. Every position uses the wave
 * transition. Durations follow their own cycle of ten positions, so they line up with the image
 * cycle only every 30 positions. The folder-suffix table in the companion object is returned for
 * any ratio type.
 */
package app.theme.baby

import android.graphics.Bitmap
import config.AppConfig
import themes.BaseTransitionTheme
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import media.view.BitmapLoader

class BabyFiveTheme : BaseTransitionTheme() {

    override fun getCount() = 3

    /**
     * The ratioType argument is ignored, so every ratio gets the same folder table.
     */
    override fun getFolderSuffixes(ratioType: RatioType) = themeFolders

    /**
     * Only position mod 10 matters. For example, position 13 gives 3 and so 2140L. The else branch
     * covers a remainder of 9 and any negative remainder from a negative position.
     */
    override fun getDuration(p: Int) = when(p % 10) {
        0, 6, 8 -> 2150L
        1, 3 -> 2140L
        2, 5 -> 2860L
        4, 7 -> 2850L
        else -> 2927L
    }

    /**
     * The factory is called again on every call, always with the WAVE type.
     */
    override fun getTransition(p: Int): TransitionFilter = TransitionFilterFactory.create(TransitionType.WAVE)

    /**
     * Position mod 3 selects one of three assets. For example, 4 % 3 = 1 loads the _2_1 image. A
     * negative position gives a negative remainder, matches no branch and returns an empty list.
     */
    override fun getRatio11Bitmaps(position: Int) = mutableListOf<Bitmap>().apply {
        when(position % 3) {
            0 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme11_1_1" + imageSuffix))
            1 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme11_2_1" + imageSuffix))
            2 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme11_3_1" + imageSuffix))
        }
    }

    override fun getRatio169Bitmaps(position: Int) = mutableListOf<Bitmap>().apply {
        // Uses getCount() instead of the literal 3 used by the other two loaders. Both values are
        // 3 here.
        when(position % getCount()) {
            0 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme169_1_1" + imageSuffix))
            1 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme169_2_1" + imageSuffix))
            2 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme169_3_1" + imageSuffix))
        }
    }

    override fun getRatio3Bitmaps(position: Int) = mutableListOf<Bitmap>().apply {
        when(position % 3) {
            0 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme1_1" + imageSuffix))
            1 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme2_1" + imageSuffix))
            2 -> add(BitmapLoader.decriptImage(AppConfig.assetRoot + "/baby_five_theme3_1" + imageSuffix))
        }
    }

    companion object {
        /**
         * Three groups holding one, two and three folder suffixes in turn.
         */
        private val themeFolders = arrayOf(
            arrayOf("/01_dynamic"),
            arrayOf("/02flag_dynamic", "/02duck_dynamic"),
            arrayOf("/03lb_dynamic", "/03rb_dynamic", "/03rainbow_dynamic")
        )
    }
}
