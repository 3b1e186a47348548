/*
 * Gets cutout data by reflection. Each method loads a class by a decoded name through the app
 * class loader and calls no-argument methods on it. hasCutout delegates to readReflectiveFlag.
 * getCutoutInsets reads a flag and an int array, then passes element 1 to the inherited
 * buildInsetRect, falling back to height 0 when anything fails.
 */
package app.display.cutout

import android.content.Context
import android.graphics.Rect
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder
import java.lang.reflect.InvocationTargetException

class ReflectiveCutoutHelper : CutoutInsetHelper() {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasCutout(context: Context): Boolean = readReflectiveFlag(context)

    override fun getCutoutInsets(context: Context): Rect {
        var cutoutHeight = 0

        try {
            val clazz = context.classLoader.loadClass(StringDecoder.decode(byteArrayOf(), 244))
            val hasCut = clazz.getMethod(StringDecoder.decode(byteArrayOf(), 235)).invoke(clazz) as Boolean? ?: throw NullPointerException(ByteXorDecoder.decode(byteArrayOf(), 102))
            val dp = clazz.getMethod(ByteXorDecoder.decode(byteArrayOf(), 228)).invoke(clazz) as IntArray? ?: throw NullPointerException(ByteXorDecoder.decode(byteArrayOf(), 171))

            // Element 1 of the array is the height, so [100, 80] with the flag true yields 80. An
            // array shorter than two elements throws, and the final catch turns that into height
            // 0.
            if (hasCut) cutoutHeight = dp[1].toString().toInt()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return buildInsetRect(context, cutoutHeight)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun readReflectiveFlag(context: Context): Boolean {
        var hasCutout = false

        // Only a missing class or method is caught here. Access errors, invocation errors and a
        // null result all propagate to the caller.
        try {
            val clazz = context.classLoader.loadClass(StringDecoder.decode(byteArrayOf(), 165))
            hasCutout = clazz.getMethod(ByteXorDecoder.decode(byteArrayOf(), 145)).invoke(clazz) as Boolean? ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 180))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return hasCutout
    }
}
