/*
 * Wraps a ready ffmpeg line with its task kind and a random UUID made once per instance;
 * outputPath reads the line's last argument on each access.
 */
package com.prisario.mediasdk.module.mediacodec

import java.util.UUID

/**
 * One ffmpeg command line queued on a manager. The id is what completion callbacks report, so a
 * caller can tell its own task from another one sharing the manager.
 */
class BackroundTask(val command: Array<String>, val type: FfmpegTaskType) {

    val id: String = UUID.randomUUID().toString()

    /** The file the command writes: its last argument. */
    val outputPath: String
        get() = command.last()

    override fun toString(): String = "BackroundTask(id=$id, type=$type)"
}
