package com.prisario.videoeditor.activity.videotrim

import android.content.ClipData
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ContentUriResolver

/** 将剪贴数据中第一项的 URI 转换为 MediaEntity。 */
suspend fun VideoTrimActivity.clipMediaLoader(data: ClipData): MediaEntity? =
    ContentUriResolver.resolve(this, data.getItemAt(0).uri)
