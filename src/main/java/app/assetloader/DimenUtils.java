/*
 * Looks up a system dimension resource by name and returns its pixel size; getIdentifier gives 0
 * for an unknown resource, which yields 0.
 */
package app.assetloader;

import android.content.Context;

import app.text.bytes.StringDecoder;

public class DimenUtils {
    public static int getSystemDimenPixelSize(Context context) {
        int identifier = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 18));
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
