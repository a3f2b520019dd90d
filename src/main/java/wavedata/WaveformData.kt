/*
 * Divides each gain by the largest, so gains [2, 4] become [0.5, 1]. Empty input, or a largest
 * gain of zero or below, gives all zeros.
 */
package wavedata

import com.prisario.videoeditor.view.waveAudio.SoundFile

/** Waveform heights 0..1, one per frame: the gains scaled so the loudest frame is 1. */
class WaveformData(val soundFile: SoundFile, gains: FloatArray) {
    val samples: FloatArray

    init {
        val max = gains.maxOrNull() ?: 0f
        samples = if (max <= 0f) FloatArray(gains.size) else FloatArray(gains.size) { gains[it] / max }
    }
}
