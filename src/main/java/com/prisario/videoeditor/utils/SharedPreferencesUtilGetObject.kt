/*
 * Reads a stored string and parses it with Gson into type T.
 */
package com.prisario.videoeditor.utils

/**
 * The reified T supplies T::class.java, so the function has to be inline.
 */
suspend inline fun <reified T> getObject(key: String): T? {
    val value = SharedPreferencesUtil.getStringSuspend(key)
    return SharedPreferencesUtil.getGson().fromJson(value, T::class.java)
}
