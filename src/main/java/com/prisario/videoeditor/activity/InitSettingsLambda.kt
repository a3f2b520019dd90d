/*
 * Loads saved settings from shared preferences into the activity: the frame type, looked up by its
 * stored name, and the bitrate type as an int.
 */
package com.prisario.videoeditor.activity

import com.prisario.mediasdk.module.entity.FrameType
import com.prisario.videoeditor.utils.SharedPreferencesUtil

class InitSettingsLambda(private val activity: EditorActivity) {

    suspend operator fun invoke() {
        // Defaults apply when a key is absent: "_25F" for the frame type name and 1 for the
        // bitrate type.
        activity.frameType = FrameType.getFameTypeByName(
            SharedPreferencesUtil.getString("sp_frame_type", "_25F")
        )
        activity.bitrateType = SharedPreferencesUtil.getInt("sp_bitrate_type", 1)
    }
}
