/*
 * Reports a cutout when a static method, looked up by reflection, returns true for feature flag 32
 * or 8.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder

class ReflectedFeatureCutoutProvider : CutoutInsetHelper() {
    override fun hasCutout(context: Context): Boolean {
        // The non-short-circuit `or` queries both flags even when the first one is true.
        val hasCutout = checkFeature(32) or checkFeature(8)
        return hasCutout
    }

    // 通过反射调用系统的静态方法查询特性
    @SuppressLint("PrivateApi")
    fun checkFeature(feature: Int): Boolean {
        var supported = false
        var c: Class<*>
        try {
            c = Class.forName(StringDecoder.decode(byteArrayOf(), 79))
            val method = c.getMethod(StringDecoder.decode(byteArrayOf(), 210), Int::class.javaPrimitiveType)
            // Invoke ignores the receiver for a static method, so passing the Class object works.
            val result = method.invoke(c, feature)
            if (result == null) {
                throw NullPointerException(ByteXorDecoder.decode(byteArrayOf(), 192))
            }
            supported = result as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        // A missing class or method leaves supported false, which means no cutout is reported.
        return supported
    }
}
