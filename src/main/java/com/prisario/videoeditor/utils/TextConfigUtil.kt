/*
 * Reads the bubble preset JSON from the assets and parses it with Gson into a list of TextConfig,
 * in file order. A missing or unreadable asset prints the stack trace and yields an empty list. A
 * Gson parse error goes on to the caller.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisario.videoeditor.entity.TextConfig
import java.io.IOException

/** The text style presets of the bubble panel, in the asset's order (saved stickers keep their index into it). */
object TextConfigUtil {
    fun loadTextConfigs(context: Context): List<TextConfig> {
        val json = try {
            ZipUtil.readString(context.assets.open("vm_textSticker/bubble_config.json"))
        } catch (e: IOException) {
            e.printStackTrace()
            return emptyList()
        }
        return Gson().fromJson(json, object : TypeToken<List<TextConfig>>() {}.type)
    }
}
