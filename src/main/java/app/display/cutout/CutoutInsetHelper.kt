/*
 * Computes screen insets for a display cutout. getCutoutInsets reads a cutout height in pixels
 * from a system dimension resource, and buildInsetRect puts that height on the screen edge that
 * matches the current rotation. The base hasCutout always answers false. Subclasses override both
 * methods and reuse buildInsetRect.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder
import java.lang.reflect.InvocationTargetException

open class CutoutInsetHelper {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasCutout(context: Context): Boolean = false

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getCutoutInsets(context: Context): Rect {
        var cutoutHeight = 0
        val cutoutId = context.resources.getIdentifier(StringDecoder.decode(byteArrayOf(), 179), ByteXorDecoder.decode(byteArrayOf(), 101), StringDecoder.decode(byteArrayOf(), 173))
        // getIdentifier returns 0 when the resource is missing, so the height stays 0 and the
        // result is an all-zero Rect.
        if (cutoutId > 0) {
            cutoutHeight = context.resources.getDimensionPixelOffset(cutoutId)
        }

        return buildInsetRect(context, cutoutHeight)
    }

    fun buildInsetRect(context: Context, cutoutHeight: Int): Rect {
        val windowManager = context.getSystemService(ByteXorDecoder.decode(byteArrayOf(), 24)) as WindowManager? ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 73))
        val defaultDisplay = windowManager.defaultDisplay
        val screenRotation = defaultDisplay.rotation
        // A height of 80 at ROTATION_90 gives Rect(80, 0, 0, 0), a left inset. ROTATION_180 falls
        // to the else branch and gets no inset.
        return when (screenRotation) {
            Surface.ROTATION_0 -> Rect(0, cutoutHeight, 0, 0)
            Surface.ROTATION_90 -> Rect(cutoutHeight, 0, 0, 0)
            Surface.ROTATION_270 -> Rect(0, 0, cutoutHeight, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }
}
