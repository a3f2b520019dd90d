/*
 * Slides clip images in alternating directions, animates three bitmap segments and draws them
 * through a fragment shader that does either a directional or a radial blur. getShader registers
 * the theme as its own uniform hook. bindUniforms then looks up the range and angle locations in
 * the linked program, and applyUniforms writes each animation's values into them. Timing is fixed:
 * a 2400 start delay, a 6800 total duration and 12 steps.
 */
package theme.blur

import android.graphics.Bitmap
import android.opengl.GLES20
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.AnimationAction
import com.prisario.mediasdk.module.opengl.theme.action.SlideActions
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo
import shader.ShaderUniformsHook
import shader.ThemeBase

class BlurShaderTheme : ThemeBase(), ShaderUniformsHook {

    /**
     * These locations are cached by bindUniforms and stay 0 until it runs, so applyUniforms must
     * be called after it.
     */
    private var rangeLocation: Int = 0
    private var angleLocation: Int = 0

    override fun getStartDelay(): Int = 2400

    override fun getTotalDuration(): Int = 6800

    override fun getStepCount(): Int = 12

    override fun buildActions( index: Int,
        playRange: Long
    ): ArrayList<ActionAnimation> {
        val actions = ArrayList<ActionAnimation>()
        // Both slides below use this same duration of 1200.
        actionDuration = 1200
        // Even indices slide by 0.9 and odd ones by -0.9, so consecutive clips alternate
        // direction. For example, index 3 gives 3 % 2 = 1, so it slides by -0.9.
        when (index % 2) {
            0 -> actions.addAll(
                SlideActions.slide(
                    0.9f,
                    1200,
                    playRange,
                    frameWidth,
                    frameHeight
                )
            )
            else -> actions.addAll(
                SlideActions.slide(
                    -0.9f,
                    1200,
                    playRange,
                    frameWidth,
                    frameHeight
                )
            )
        }
        return actions
    }

    override fun buildTimeRanges(): List<ClipSegment> = listOf(
        ClipSegment(600L, 1200L),
        ClipSegment(1800L, 2400L)
    )

    override fun getSegment(index: Int): ClipSegment? = null

    /**
     * Needs a non-null list with at least three bitmaps. A null list throws on the assertion, and
     * fewer than three bitmaps throw an index error. The method always reports success.
     */
    override fun loadBitmaps(bitmaps: List<Bitmap>?): Boolean {
        val segment0 = ClipSegment(1200, 0, 1000, 0L, 2400L)
        segment0.setBitmap(bitmaps!![0])
        val action0 = createAction(segment0)
        action0.addAnimation(
            ActionFactory.create(2000, AnimateInfo.ORIENTATION.TOP)
        )
        action0.setEndMove(MoveActionBuilder().withValues(1.0f, 0.0f))

        // Segments 1 and 2 take identical constructor arguments, so they differ only in their
        // bitmap and animations.
        val segment1 = ClipSegment(1200, 0, 800, 3200L, 5600L)
        segment1.setBitmap(bitmaps[1])
        val action1 = createAction(segment1)
        action1.setStartMove(MoveActionBuilder().withValues(0.0f, 1.0f))
        action1.setEndMove(MoveActionBuilder().withValues(1.0f, 0.0f))

        val segment2 = ClipSegment(1200, 0, 800, 3200L, 5600L)
        segment2.setBitmap(bitmaps[2])
        val action2 = createAction(segment2)
        action2.addAnimation(
            ActionFactory.create(1200, AnimateInfo.ORIENTATION.BOTTOM)
        )
        action2.setEndMove(MoveActionBuilder().withValues(1.0f, 0.0f))
        return true
    }

    /**
     * Indices 0 and 1 follow one rule: if the end value exceeds the start value, scroll to the top
     * from 0.0; otherwise reset to the top. Index 2 always scrolls toward the bottom from 0.6, and
     * any other index is left alone.
     */
    override fun applyAction(index: Int, action: AnimationAction?) {
        if (action == null) return
        when (index) {
            2 -> action.scrollTo(AnimateInfo.ORIENTATION.BOTTOM, 0.6f, 2.2f)
            1 -> when {
                action.getEndValue() > action.getStartValue() ->
                    action.scrollTo(AnimateInfo.ORIENTATION.TOP, 0.0f, 2.2f)
                else -> action.resetPosition(AnimateInfo.ORIENTATION.TOP)
            }
            0 -> when {
                action.getEndValue() > action.getStartValue() ->
                    action.scrollTo(AnimateInfo.ORIENTATION.TOP, 0.0f, 2.2f)
                else -> action.resetPosition(AnimateInfo.ORIENTATION.TOP)
            }
        }
    }

    override fun supportsReverse(): Boolean = true

    override fun getShader(): String? {
        // Registers this theme as the uniform hook each time the shader source is requested.
        registerShaderHook(this)
        // The angle arrives in degrees and is converted to radians. With blurType 2, the shader
        // takes 21 samples along the line to the centre, weighted by p - p², which is 0 at both
        // ends and peaks at 0.25 when p is 0.5; the colour it writes is opaque. Otherwise, a range
        // of 0 returns the plain texel, and a range of n averages 2n samples stepped 0.01 texture
        // units each way along the angle.
        return "  #define PITwo 6.28318530718//2pi\n" + "    #define PI 3.141592653589793\n" +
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
                "    return;   \n" + "\t}\n" +
                "    vec4 clraverge=vec4(0.0);\n" +
                "    float samplerPre=1.0;\n" +
                "    for(float j = 1.0; j <= range; j+=samplerPre){\n" +
                "        float dx=0.01*cos(rad);\n" +
                "        float dy=0.01*sin(rad);\n" +
                "        vec2 samplerTexCoord = vec2(textureCoordinate.x+j*dx, textureCoordinate.y+j*dy);\n" +
                "        vec2 samplerTexCoord1= vec2(textureCoordinate.x-j*dx, textureCoordinate.y-j*dy);\n" +
                "        vec4 tc= texture2D(vTexture, samplerTexCoord);\n" +
                "        vec4 tc1= texture2D(vTexture, samplerTexCoord1);\n" +
                "        clraverge+=tc;\n" + "        clraverge+=tc1;\n" +
                "    }\n" + "    clraverge/=(range*2.0/samplerPre);\n" +
                "    gl_FragColor=clraverge;\n" + "\t}"
    }

    override fun applyUniforms(evaluate: ActionAnimation) {
        // Truncating the range keeps the shader's sample count equal to its divisor. Range 3 runs
        // j = 1, 2, 3 and divides six samples by 6. A range of 3.7 would still take six samples
        // but divide by 7.4, which darkens the result.
        GLES20.glUniform1f(rangeLocation, evaluate.getRange().toInt().toFloat())
        GLES20.glUniform1f(angleLocation, evaluate.getAngle())
    }

    override fun bindUniforms(program: Int) {
        // Only range and angle are located here. A name that is missing from the program returns
        // -1, which glUniform calls ignore.
        rangeLocation = GLES20.glGetUniformLocation(program, "range")
        angleLocation = GLES20.glGetUniformLocation(program, "angle")
    }

    override fun needsBlend(): Boolean = false
}
