/*
 * Reads cutout state from a system property accessor found by reflection and from a dimension
 * resource. hasCutout compares one property value with a fixed string. getCutoutInsets uses the
 * resource height and defers to the base class's resource lookup when that height is zero.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder

class VendorCutoutHelper : CutoutInsetHelper() {

    val propertyClassName = StringDecoder.decode(byteArrayOf(), 112)

    override fun hasCutout(context: Context): Boolean =
        getProperty(ByteXorDecoder.decode(byteArrayOf(), 17), ByteXorDecoder.decode(byteArrayOf(), 188)) == StringDecoder.decode(byteArrayOf(), 16)

    override fun getCutoutInsets(context: Context): Rect {
        var cutoutHeight = 0
        val cutoutId = context.resources.getIdentifier(
                ByteXorDecoder.decode(byteArrayOf(), 167), ByteXorDecoder.decode(byteArrayOf(), 27), ByteXorDecoder.decode(byteArrayOf(), 66))
        if (cutoutId > 0) cutoutHeight = context.resources.getDimensionPixelSize(cutoutId)

        // A height of 0 means the resource was missing or empty, so the base class's lookup gets a
        // second try.
        return if (cutoutHeight == 0) super.getCutoutInsets(context)
        else buildInsetRect(context, cutoutHeight)
    }

    @SuppressLint("PrivateApi")
    fun getProperty(key: String, defaultValue: String): String {
        // Any failure, including a null result or an Error, returns defaultValue, which hasCutout
        // then compares like any other value.
        try {
            val clazz = Class.forName(propertyClassName)
            val method = clazz.getMethod(ByteXorDecoder.decode(byteArrayOf(), 11), String::class.java, String::class.java)
            return method.invoke(clazz, key, defaultValue) as String? ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 245))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            // errors also fall back to the default value
        }
        return defaultValue
    }
}
