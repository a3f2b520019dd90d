/*
 * Averages each frame gain with its neighbours. Inner frames are averaged over three values, the
 * two ends over two, and a lone frame is kept as is, so gains 3, 6, 9 give 4.5, 6, 7.5.
 */
package wavedata

import com.prisario.videoeditor.view.waveAudio.SoundFile

/** Frame gains of a decoded file, smoothed over each frame and its two neighbours. */
object WaveformExtractor {
    @JvmStatic
    fun extract(soundFile: SoundFile): FloatArray {
        val gains = soundFile.frameGains
        val n = gains.size
        return FloatArray(n) { i ->
            when {
                n == 1 -> gains[0].toFloat()
                i == 0 -> (gains[0] + gains[1]) / 2f
                i == n - 1 -> (gains[n - 2] + gains[n - 1]) / 2f
                else -> (gains[i - 1] + gains[i] + gains[i + 1]) / 3f
            }
        }
    }
}
