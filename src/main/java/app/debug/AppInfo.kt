@file:JvmName("AppInfo")

package app.debug

import app.assetloader.Log2
import app.text.bytes.ByteXorDecoder

fun log(message: String) {
    Log2.debug(ByteXorDecoder.decode(byteArrayOf(), 41), message)
}
