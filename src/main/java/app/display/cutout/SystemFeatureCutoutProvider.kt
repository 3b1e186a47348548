/*
 * Reports a cutout only when the package manager lists one particular system feature; insets come
 * from the base class.
 */
package app.display.cutout

import android.content.Context
import app.text.bytes.StringDecoder

class SystemFeatureCutoutProvider : CutoutInsetHelper() {
    override fun hasCutout(context: Context): Boolean {
        val packageManager = context.packageManager
        var hasFeature = packageManager.hasSystemFeature(StringDecoder.decode(byteArrayOf(), 125))
        return hasFeature
    }
}
