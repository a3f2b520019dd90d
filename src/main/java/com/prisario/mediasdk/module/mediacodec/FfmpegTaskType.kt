/*
 * MediaCodecManager turns EXTRACT_AUDIO tasks into an extraction line; other kinds run as given.
 */
package com.prisario.mediasdk.module.mediacodec

/** What a background ffmpeg task does: a tool's command line, or the audio taken out of a clip. */
enum class FfmpegTaskType {
    COMMON_TASK,
    EXTRACT_AUDIO
}
