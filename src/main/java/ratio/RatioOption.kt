/*
 * Its one constant wraps RatioType.NONE, so getKey() returns that constant's enum name.
 */
package ratio

import com.prisario.mediasdk.module.entity.RatioType

/** The frame ratio an edit screen falls back to when the project has none saved; the key is read by RatioType.getRatioType. */
enum class RatioOption(private val type: RatioType) {
    DEFAULT(RatioType.NONE);

    fun getKey(): String = type.name
}
