/*
 * Swings eight vertex floats back and forth. Each frame shifts every value by a fixed per-frame
 * delta, and the direction flips after a set number of frames derived from FRAME_RATE and a 500
 * base. The total frame count comes from the given duration.
 */
package effect.vertexanim

import config.AppConfig
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import kotlin.math.ceil

class VertexOscillation(duration: Long, vertex: FloatArray) : ActionAnimation() {

    private val baseDuration = 500
    /**
     * Integer arithmetic, so FRAME_RATE 30 gives 30 * 500 / 1000 = 15; it is declared above init,
     * so it is set before computeStep reads it.
     */
    private val step = AppConfig.FRAME_RATE * baseDuration / 1000
    //顶点集合
    private var vertices = FloatArray(8)
    //单帧动画
    private var delta = FloatArray(8)
    private var isFlag = false

    /**
     * Total frames round up, so a duration of 1000 at FRAME_RATE 30 gives 30.
     */
    init {
        //总帧数
        totalFrames = ceil((duration * AppConfig.FRAME_RATE / 1000f)).toInt()
        // Keeps the caller's array, so nextFrame moves those vertices in place and returns that
        // same array.
        vertices = vertex
        delta = computeStep(vertex)
    }

    //前进
    private fun next() {
        for (i in vertices.indices) {
            vertices[i] += delta[i]
        }
    }

    //后退
    private fun previous() {
        for (i in vertices.indices) {
            vertices[i] -= delta[i]
        }
    }

    //每帧的顶点偏移量
    fun computeStep(origin: FloatArray): FloatArray {
        // Each target value lies 0.02 away; dividing by this.step (the field, not the local array)
        // gives the per-frame delta, for example 0.02 / 15 ≈ 0.00133.
        val end = floatArrayOf(
            origin[0] - 0.02f, origin[1] + 0.02f,
            origin[2] - 0.02f, origin[3] - 0.02f,
            origin[4] + 0.02f, origin[5] + 0.02f,
            origin[6] + 0.02f, origin[7] - 0.02f,
        )
        val step = FloatArray(8)
        for (i in 0..7) {
            step[i] = (end[i] - origin[i]) / this.step
        }
        return step
    }

    //来回摆动：每 step 帧反转一次方向
    override fun nextFrame(): FloatArray {
        // isFlag starts false, so the first swing runs previous() and moves away from the end
        // shape.
        if (isFlag) next() else previous()
        if (currentFrame > step) {
            isFlag = !isFlag
            currentFrame = 0
        }
        currentFrame++
        return vertices
    }
}
