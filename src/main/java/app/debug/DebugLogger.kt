/*
 * Kotlin top-level debug logger, seen from Java as class DebugLogger.
 */
@file:JvmName("DebugLogger")

package app.debug

import app.assetloader.LogUtils
import app.text.bytes.ByteXorDecoder

fun log(message: String) {
    LogUtils.debug(ByteXorDecoder.decode(byteArrayOf(), 41), message)
}
