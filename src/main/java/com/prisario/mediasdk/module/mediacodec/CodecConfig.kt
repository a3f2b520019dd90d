/*
 * A constant setting reached statically from Java; isEnabled always returns true.
 */
package com.prisario.mediasdk.module.mediacodec

/** Whether the export dialogs dim what is behind them. */
object CodecConfig {
    @JvmStatic
    fun isEnabled(): Boolean = true
}
