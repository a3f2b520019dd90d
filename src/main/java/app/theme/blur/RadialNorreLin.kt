/*
 * Two-layer blur theme: each layer gets a slide action, and a fragment shader blurs its texture.
 * createActions flips the sign of the slide with index parity, and the two segment methods split a
 * 0–2400 timeline into two halves. The theme passes itself to prepareShader as its
 * ShaderUniformsHook. bindProgram looks up the range and angle uniform locations, and
 * applyUniforms then writes each frame's values from the current ActionAnimation, so binding must
 * come first. prepareMedia puts one GifLayerFilter into filters, and onSizeChanged lays it out
 * later.
 */
package app.theme.blur

import android.opengl.GLES20
import app.theme.ShaderUniformsHook
import app.theme.ThemeBase
import app.theme.ValueSelector
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.Vertex
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo

class RadialNorreLin : ThemeBase(), ShaderUniformsHook {

    override fun sourceWidth(): Int {
        return 1200 * 2
    }

    override fun sourceHeight(): Int {
        return 1200 * 2
    }
    override fun layerCount(): Int {
        return 2
    }
    /**
     * Also resets duration to 1200 on every call. Index 0 gets createSlide(0.9f, ...), index 1
     * gets -0.9f and index 2 gets 0.9f again, so neighbouring layers move with opposite sign.
     */
    override fun createActions(index: Int, time: Long): ArrayList<ActionAnimation?> {
        val actionAnimations = ArrayList<ActionAnimation?>()
        duration = 1200
        if (index % 2 == 0) {
            actionAnimations.addAll(
                ActionFactory.createSlide(
                    0.9f,
                    1200,
                    time,
                    viewWidth,
                    viewHeight
                )
            )
        } else {
            actionAnimations.addAll(
                ActionFactory.createSlide(
                    -0.9f,
                    1200, time, viewWidth, viewHeight
                )
            )
        }
        return actionAnimations
    }

    /**
     * The second start is 600 + 1200 = 1800, so the two entries begin 1200 apart.
     */
    override fun getSegments(): MutableList<ClipSegment> {
        return mutableListOf(
            ClipSegment(600, 1200),
            ClipSegment(600 + 1200, 2400)
        )
    }

    /**
     * blurType 2 gives a radial blur: 21 samples from the pixel toward the centre, scaled by
     * radioStrength. Each is weighted by percent − percent², which is 0 at both ends and peaks at
     * 0.25 midway, and the sum is divided by the total weight. Otherwise, range 0 passes the texel
     * through, and any other range averages pairs of samples stepped 0.01 along ±angle degrees.
     * For range 3 and angle 90 that is six samples at y ±0.01, ±0.02 and ±0.03, divided by 3·2 =
     * 6.
     */
    private val fragmentShader = "  #define PITwo 6.28318530718//2pi\n" +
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
     * Both stay 0 until bindProgram runs; if the linker drops a uniform, its location is -1, and
     * GL ignores glUniform calls on -1.
     */
    private var rangeLocation: Int = 0
    private var angleLocation: Int = 0


    /**
     * Only indices 0 and 1 get a segment, matching layerCount 2; the last two arguments split
     * 0–2400 into 0–1200 and 1200–2400, and any other index yields null.
     */
    override fun getSegment(index: Int): ClipSegment? {
        return when (index) {
            0 -> ClipSegment(
                0,
                0,
                1200,
                0, 1200
            )

            1 -> ClipSegment(
                0,
                0,
                1200,
                1200, 2400
            )

            else -> {
                null
            }
        }
    }

    override fun getFragmentShader(): String {
        prepareShader(this)
        return fragmentShader
    }

    override fun applyVertex(frameIndex: Int, vertex: Vertex?) {
        vertex?.setVertex(vertex.pos)
    }

    override fun hasMask(): Boolean = false


    /**
     * A null item leaves filters as it was; otherwise the list is replaced by a single
     * GifLayerFilter fed the item's first dynamicMitmaps entry, and indexing throws if that
     * collection is empty.
     */
    override fun prepareMedia(mediaItem: MediaItem?, index: Int) {
        if (mediaItem == null) return
        filters = mutableListOf()
        val gifLayerFilter = GifLayerFilter()
        gifLayerFilter.setFrames(mediaItem.dynamicMitmaps[0])
        filters!!.add(gifLayerFilter)

    }
    /**
     * Lays out filters[0], the filter from prepareMedia, anchored at LEFT_TOP; the last argument
     * is 1.6 when the view is taller than wide, so 1080×1920 gives 1.6 and 1920×1080 gives 2.
     * Nothing happens while filters is null.
     */
    override fun onSizeChanged(index: Int, w: Int, h: Int) {
        super.onSizeChanged(index, w, h)
        filters?.let {
            it[0]?.setLayout(
                w, h, AnimateInfo.ORIENTATION.LEFT_TOP, 0f, ValueSelector.select(w < h, 1.6f, 2f).toFloat()
            )
        }
    }
    override fun applyUniforms(baseEvaluate: ActionAnimation) {
        // the blur radius is handed to the shader as a whole number of sampling steps
        GLES20.glUniform1f(rangeLocation, baseEvaluate.getRange().toInt().toFloat())
        GLES20.glUniform1f(angleLocation, baseEvaluate.getAngle())
    }



    /**
     * Must run on the linked program before applyUniforms, since those writes go to whatever
     * locations are stored here.
     */
    override fun bindProgram(programId: Int) {
        rangeLocation = GLES20.glGetUniformLocation(programId, "range")
        angleLocation = GLES20.glGetUniformLocation(programId, "angle")
    }

    override fun isShaderEnabled(): Boolean {
        return true
    }
}
