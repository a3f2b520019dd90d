/*
 * Supplies a slideshow theme that renders twelve bitmaps as stacked, animated layers across six
 * consecutive 2400 ms windows, and blurs each frame with a custom fragment shader. The base class
 * pulls the shader source, timing, slide actions, layer list and per-keyframe transforms from the
 * overrides here. The shader's angle and range values come from each evaluated ActionAnimation
 * through applyUniforms. initUniformLocations must run on the linked program before applyUniforms,
 * or both uploads go to the default location 0. setupFilters must have set filters before
 * onSizeChanged lays out the first filter.
 */
package app.norrelin

import android.graphics.Bitmap
import android.opengl.GLES20
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionBuilder
import com.prisario.mediasdk.module.opengl.theme.action.ActionLayer
import com.prisario.mediasdk.module.opengl.theme.action.ActionPresets
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import themes.ShaderUniformsHook
import themes.ThemeBase
import themes.ThemeValues

class BlurTransition : ThemeBase(), ShaderUniformsHook {

    /**
     * The shader has two modes. When blurType is 2 it does a radial blur: 21 samples (t from 0 to
     * 20) step from the pixel toward the centre (0.5, 0.5), scaled by radioStrength and weighted
     * by p − p² with p = t/20, so both ends weigh 0 and t = 10 weighs 0.25. The sum is divided by
     * the total weight and alpha is forced to 1. Otherwise range 0 passes the texel through
     * unchanged, and any other range averages pairs of samples at ±j·0.01 along the angle. For
     * example, range 3 and angle 90 sample y±0.01, y±0.02 and y±0.03, six texels divided by 6.
     */
    private val fragmentShader: String =
        "  #define PITwo 6.28318530718//2pi\n" +
        "    #define PI 3.141592653589793\n" +
        "    precision mediump float;\n" +
        "    varying vec2 textureCoordinate;\n" +
        "    varying float vAlpha;\n" +
        "    uniform sampler2D vTexture;\n" +
        "    uniform float range;   //0-10 半径\n" +
        "    uniform float angle;//0-180 角度\n" +
        "\tuniform int blurType;\n" +
        "\tuniform float radioStrength;\n" +
        "    void main(){ \n" +
        "    float rad=PI/180.0*angle;\n" +
        "\tif(blurType==2){\n" +
        "\t  vec2 center = vec2(.5, .5);\n" +
        "\t  vec3 color = vec3(0.0);\n" +
        "\t  float total = 0.0;\n" +
        "\t  vec2 toCenter = center - textureCoordinate;\n" +
        "\t  for (float t = 0.0; t <= 20.0; t++) {\n" +
        "\t   float percent = (t) / 20.0;\n" +
        "\t   float weight = 1.0 * (percent - percent * percent);\n" +
        "\t   color += texture2D(vTexture, textureCoordinate + toCenter * percent * radioStrength).rgb * weight;\n" +
        "\t   total += weight;\n" +
        "\t  }\n" +
        "\t  gl_FragColor = vec4(color / total, 1.0);\n" +
        "\t  return;\n" +
        "\t };\n" +
        "    if(range==0.0){\n" +
        "    gl_FragColor=texture2D(vTexture, textureCoordinate);\n" +
        "    return;   \n" +
        "\t}\n" +
        "    vec4 clraverge=vec4(0.0);\n" +
        "    float samplerPre=1.0;\n" +
        "    for(float j = 1.0; j <= range; j+=samplerPre){\n" +
        "        float dx=0.01*cos(rad);\n" +
        "        float dy=0.01*sin(rad);\n" +
        "        vec2 samplerTexCoord = vec2(textureCoordinate.x+j*dx, textureCoordinate.y+j*dy);\n" +
        "        vec2 samplerTexCoord1= vec2(textureCoordinate.x-j*dx, textureCoordinate.y-j*dy);\n" +
        "        vec4 tc= texture2D(vTexture, samplerTexCoord);\n" +
        "        vec4 tc1= texture2D(vTexture, samplerTexCoord1);\n" +
        "        clraverge+=tc;\n" +
        "        clraverge+=tc1;\n" +
        "    }\n" +
        "    clraverge/=(range*2.0/samplerPre);\n" +
        "    gl_FragColor=clraverge;\n" +
        "\t}"

    /**
     * bindTheme(this) runs as a side effect every time the shader source is requested, before the
     * string is handed back.
     */
    override fun getFragmentShader(): String {
        bindTheme(this)
        return fragmentShader
    }


    /**
     * Six windows of this step length fill totalDuration exactly: 6 × 2400 = 14400, the end time
     * of the last ClipSegment in buildLayers.
     */
    override val stepDuration: Int
        get() = 2400

    override val totalDuration: Int
        get() = 14400

    /**
     * buildLayers reads indices up to 10 and also size−1 through size−6. With 12 bitmaps those
     * tail indices resolve to 11 down to 6.
     */
    override fun getBitmapCount(): Int = 12

    override fun createActions(
        previousAngle: Int,
        drawableStart: Long
    ): ArrayList<ActionAnimation> {
        val actions = arrayListOf<ActionAnimation>()
        // The sign alternates with the parity of previousAngle. In Kotlin a negative odd value
        // gives a remainder of −1, so −3 and 3 both give −0.9, while 4 gives 0.9.
        val amount = if (previousAngle % 2 == 0) 0.9f else -0.9f
        actions.addAll(ActionBuilder.createSlides(amount, drawableStart, width, height))
        return actions
    }

    /**
     * No layer is built per index here; all layers come from buildLayers.
     */
    override fun createLayer(index: Int): ClipSegment? {
        return null
    }

    // Six 2400 ms segments, each stacking several layers
    override fun buildLayers(bitmaps: List<Bitmap>?): Boolean {
        // Each window's first segment is created directly, and the rest are copy() calls that keep
        // its other arguments and change only the bitmap. The last two arguments advance by 2400
        // per window, from 0–2400 up to 12000–14400. bitmaps!! throws when the list is null, and
        // any list shorter than 11 fails on a fixed index.
        val blurTransitionLayer =
            ClipSegment(1200, 1200, 0, 0L, 2400L).apply {
                bitmap = bitmaps!![0]
            }
        newLayer(blurTransitionLayer).addActions(ActionPresets.fade(true, 1200))

        // The copy is taken after apply has set bitmap 0, so the new layer starts with that bitmap
        // and then replaces it with index 2.
        val blurTransitionLayer1 =
            blurTransitionLayer.copy().apply {
                bitmap = bitmaps[2]
            }
        newLayer(blurTransitionLayer1).addActions(
            ActionPresets.slide(1200, ORIENTATION.LEFT)
        )

        val blurTransitionLayer2 =
            blurTransitionLayer1.copy().apply {
                bitmap = bitmaps[1]
            }
        newLayer(blurTransitionLayer2).addActions(
            ActionPresets.slide(
                1200, ORIENTATION.RIGHT
            )
        )

        val blurTransitionLayer3 =
            blurTransitionLayer2.copy().apply {
                bitmap = bitmaps[3]
            }
        newLayer(blurTransitionLayer3).addActions(
            ActionPresets.zoom(
                0.1f,
                1f,
                0f,
                0f,
                1200
            )
        )

        val blurTransitionLayer4 =
            blurTransitionLayer3.copy().apply {
                bitmap = bitmaps[4]
            }
        newLayer(blurTransitionLayer4).addActions(ActionPresets.fade(true, 1200))
        val blurTransitionLayer5 =
            blurTransitionLayer4.copy().apply {
                // This index is counted from the end. With the 12 bitmaps from getBitmapCount it
                // is 12 − 6 = 6, the same bitmap that bitmaps[6] opens the fourth window with.
                bitmap = bitmaps[bitmaps.size - 6]
            }
        newLayer(blurTransitionLayer5).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )

        // The second window, 2400–4800, holds three layers: slide left, fade, and slide from the
        // bottom edge.
        val blurTransitionLayer6 = ClipSegment(
            1200,
            1200,
            0,
            2400L,
            4800L
        ).apply {
            bitmap = bitmaps[5]
        }
        newLayer(blurTransitionLayer6).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.LEFT
            )
        )

        val blurTransitionLayer7 =
            blurTransitionLayer6.copy().apply {
                bitmap = bitmaps[4]
            }
        newLayer(blurTransitionLayer7).addActions(ActionPresets.fade(true, 1200))
        val blurTransitionLayer8 =
            blurTransitionLayer7.copy().apply {
                // With 12 bitmaps this is index 7.
                bitmap = bitmaps[bitmaps.size - 5]
            }
        newLayer(blurTransitionLayer8).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )

        // The third window, 4800–7200, reuses bitmaps 2 and 1 with the same left and right slides
        // as the first window.
        val blurTransitionLayer9 = ClipSegment(
            1200,
            1200,
            0,
            4800L,
            7200L
        ).apply {
            bitmap = bitmaps[2]
        }
        newLayer(blurTransitionLayer9).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.LEFT
            )
        )

        val blurTransitionLayer10 =
            blurTransitionLayer9.copy().apply {
                bitmap = bitmaps[1]
            }
        newLayer(blurTransitionLayer10).addActions(
            ActionPresets.slide(
                1200, ORIENTATION.RIGHT
            )
        )

        val blurTransitionLayer11 =
            blurTransitionLayer10.copy().apply {
                // With 12 bitmaps this is index 8.
                bitmap = bitmaps[bitmaps.size - 4]
            }
        newLayer(blurTransitionLayer11).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )

        // The fourth window, 7200–9600, stacks five layers, the most of any window.
        val blurTransitionLayer12 = ClipSegment(
            1200,
            1200,
            0,
            7200L,
            9600L
        ).apply {
            bitmap = bitmaps[6]
        }
        newLayer(blurTransitionLayer12).addActions(ActionPresets.fade(true, 1200))

        val blurTransitionLayer13 =
            blurTransitionLayer12.copy().apply {
                bitmap = bitmaps[7]
            }
        newLayer(blurTransitionLayer13).addActions(
            ActionPresets.slide(
                1200, ORIENTATION.RIGHT
            )
        )

        val blurTransitionLayer14 =
            blurTransitionLayer13.copy().apply {
                bitmap = bitmaps[8]
            }
        newLayer(blurTransitionLayer14).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.LEFT
            )
        )

        val blurTransitionLayer15 =
            blurTransitionLayer14.copy().apply {
                bitmap = bitmaps[9]
            }
        newLayer(blurTransitionLayer15).addActions(ActionPresets.fade(true, 1200))

        val blurTransitionLayer16 =
            blurTransitionLayer15.copy().apply {
                // With 12 bitmaps this is index 9.
                bitmap = bitmaps[bitmaps.size - 3]
            }
        newLayer(blurTransitionLayer16).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )

        val blurTransitionLayer17 = ClipSegment(
            1200,
            1200,
            0,
            9600L,
            12000L
        ).apply {
            bitmap = bitmaps[10]
        }
        newLayer(blurTransitionLayer17).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.LEFT
            )
        )

        val blurTransitionLayer18 = blurTransitionLayer17.copy().apply {
            // With 12 bitmaps this is index 10, the same bitmap the fifth window opens with at
            // bitmaps[10].
            bitmap = bitmaps[bitmaps.size - 2]
        }
        newLayer(blurTransitionLayer18).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )

        // The last window, 12000–14400, repeats the opening pattern with bitmaps 0, 2 and 1 before
        // adding its own layers.
        val blurTransitionLayer21 = ClipSegment(
            1200,
            1200,
            0,
            12000L,
            14400L
        ).apply {
            bitmap = bitmaps[0]
        }
        newLayer(blurTransitionLayer21).addActions(ActionPresets.fade(true, 1200))

        val blurTransitionLayer22 = blurTransitionLayer21.copy().apply {
            bitmap = bitmaps[2]
        }
        newLayer(blurTransitionLayer22).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.LEFT
            )
        )

        val blurTransitionLayer23 = blurTransitionLayer22.copy().apply {
            bitmap = bitmaps[1]
        }
        newLayer(blurTransitionLayer23).addActions(
            ActionPresets.slide(
                1200,
                ORIENTATION.RIGHT
            )
        )

        val blurTransitionLayer24 = blurTransitionLayer23.copy().apply {
            bitmap = bitmaps[4]
        }
        newLayer(blurTransitionLayer24).addActions(ActionPresets.fade(true, 1200))

        val blurTransitionLayer25 = blurTransitionLayer24.copy().apply {
            bitmap = bitmaps[bitmaps.size - 1]
        }
        // This layer, index 11 when there are 12 bitmaps, is added with no action, unlike every
        // other layer in this method.
        newLayer(blurTransitionLayer25)

        val blurTransitionLayer26 =
            blurTransitionLayer25.copy().apply {
                // Copies the unanimated layer and swaps in size−6 (6 with 12 bitmaps), which then
                // slides in from the bottom edge.
                bitmap = bitmaps[bitmaps.size - 6]

            }
        newLayer(blurTransitionLayer26).addActions(
            ActionPresets.slideEdge(
                1200,
                ORIENTATION.BOTTOM
            )
        )
        // The method always returns true once every layer has been added; a short or null list
        // throws before it gets here.
        return true
    }

    /**
     * A null layer leaves the method at once. Keyframes 0–22 and 24 each set a fixed position and
     * scale, and any other keyframe, 23 included, changes nothing. Two different orientation tests
     * feed the choices: isLandscape compares the theme's width and height, while getWidth() >
     * getHeight() compares the layer's own size. selectByRatio picks among three candidate values.
     */
    override fun applyKeyframe(keyframe: Int, layer: ActionLayer?) {
        val l = layer ?: return
        when (keyframe) {
            0 -> l.setTransform(-0.6f, ThemeValues.pick(isLandscape, -0.5f, -0.7f), ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 3.8f))
            1 -> l.setTransform(-0.6f, 0.8f, ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 3.2f))
            2 -> l.setTransform(0.6f,-0.2f, ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 3.2f))
            3 -> l.setTransform(0.0f, 0.1f, ThemeValues.pick(l.getWidth() > l.getHeight(), 2.5f, 2.2f))
            4 -> l.setTransform(0.6f, -0.7f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 4.2f))
            5 -> l.setTransform(0.0f, 0.8f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 3.2f))
            6 -> l.setTransform(-0.6f, selectByRatio(-0.8f, -0.6f, -0.6f), selectByRatio(3.2f, 4.5f, 5.5f))
            7 -> l.setTransform(0.6f, -0.6f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 3.2f))
            8 -> l.setTransform(0.6f, ThemeValues.pick(isLandscape, 0.7f, 0.8f), selectByRatio(2.2f, 2.5f, 3.5f))
            9 -> l.setTransform(-0.6f, selectByRatio(-0.7f, -0.5f, -0.5f), ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 3.2f))
            10 -> l.setTransform(0.6f, ThemeValues.pick(isLandscape, 0.5f, 0.3f), ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 3.2f))
            11 -> l.setTransform(0.0f, ThemeValues.pick(isLandscape, 0.7f, 0.8f), ThemeValues.pick(l.getWidth() > l.getHeight(), 2.5f, 2.2f))
            12 -> l.setTransform(-0.6f, selectByRatio(-0.7f, -0.6f, -0.5f), selectByRatio(4.2f, 5.5f, 5.5f))
            13 -> l.setTransform(0.6f, selectByRatio(0.5f, 0.8f, 0.6f), selectByRatio(4.2f, 4.5f, 5.5f))
            14 -> l.setTransform(-0.6f, ThemeValues.pick(isLandscape, 0.2f, 0.4f), selectByRatio(4.2f, 4.5f, 5.5f))
            15 -> l.setTransform(0.6f, 0.2f, ThemeValues.pick(l.getWidth() > l.getHeight(), 3.0f, 3.2f))
            16 -> l.setTransform(0.0f, ThemeValues.pick(isLandscape, 0.7f, 0.8f), selectByRatio(3.0f, 2.2f, 3.0f))
            17 -> l.setTransform(0.6f, ThemeValues.pick(isLandscape, -0.2f, -0.6f), ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 3.2f))
            18 -> l.setTransform(0.0f, ThemeValues.pick(isLandscape, 0.7f, 0.8f), ThemeValues.pick(l.getWidth() > l.getHeight(), 3.5f, 2.2f))
            19 -> l.setTransform(-0.6f, -0.7f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 4.2f))
            20 -> l.setTransform(ThemeValues.pick(isLandscape, -0.8f, -0.6f), 0.4f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 4.2f))
            21 -> l.setTransform(ThemeValues.pick(isLandscape, 0.4f, 0.6f), -0.2f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 4.2f))
            22 -> l.setTransform(ThemeValues.pick(isLandscape, 0.5f, 0.6f), -0.7f, ThemeValues.pick(l.getWidth() > l.getHeight(), 4.5f, 4.2f))
            24 -> l.setTransform(0.0f, 0.5f, ThemeValues.pick(l.getWidth() > l.getHeight(), 3.2f, 2.8f))
        }
    }

    /**
     * The value is recomputed on every read, and a square size (width equal to height) counts as
     * not landscape.
     */
    val isLandscape
        get() = width > height


    override fun isFilterRequired(): Boolean {
        return false
    }

    /**
     * A null mediaItem returns early and leaves any earlier filters in place. Otherwise filters is
     * replaced by a one-element list built from the first entry of dynamicMitmaps, so that entry
     * must exist.
     */
    override fun setupFilters(mediaItem: MediaItem?, playMode: Int) {
        if (null == mediaItem) return
        filters = ArrayList<GifLayerFilter>().apply {
            add(GifLayerFilter().apply {
                setBitmaps(mediaItem.dynamicMitmaps[0])
            })
        }
    }


    /**
     * The base class is updated first, then filter 0 is laid out at the new size anchored to the
     * top. This throws if setupFilters has not yet put a list in filters.
     */
    override fun onSizeChanged(playingIndex: Int, width: Int, height: Int) {
        super.onSizeChanged(playingIndex, width, height)
        filters?.get(0)!!.setLayout(width, height, ORIENTATION.TOP)
    }

    /**
     * Only range and angle are uploaded here. Truncating range keeps the shader's loop count equal
     * to its divisor. A range of 2.5 would run j = 1 and 2, giving four samples, but divide by 5;
     * truncated to 2, it divides the four samples by 4.
     */
    override fun applyUniforms(baseEvaluate: ActionAnimation) {
        // The range uniform is truncated to a whole number before upload
        GLES20.glUniform1f(rangeLocation, baseEvaluate.getRange().toInt().toFloat())
        GLES20.glUniform1f(angleLocation, baseEvaluate.getAngle())
    }

    private var rangeLocation: Int = 0
    private var angleLocation: Int = 0

    /**
     * glGetUniformLocation returns −1 for a name the program does not use, and by the GLES spec a
     * glUniform1f call to location −1 is silently ignored.
     */
    override fun initUniformLocations(programId: Int) {
        rangeLocation = GLES20.glGetUniformLocation(programId, "range")
        angleLocation = GLES20.glGetUniformLocation(programId, "angle")
    }


    /**
     * Returning true marks this theme as supplying its own fragment shader through
     * getFragmentShader.
     */
    override fun hasCustomShader(): Boolean = true
}
