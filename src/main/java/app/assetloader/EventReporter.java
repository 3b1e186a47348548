/*
 * Sends two kinds of analytics events through the shared ReporterHolder.instance, each as a string
 * map under a decoded event name. When no reporter is set, neither method sends anything, but
 * reportIsHasAdEvent still queries AdNativeBridge first.
 */
package app.assetloader;

import android.content.Context;

import com.adbridge.AdNativeBridge;

import app.sdk.core.util.click.ReporterHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.util.HashMap;

public class EventReporter {

    public static void reportIsHasAdEvent(Context context, String adName) {
        boolean value = AdNativeBridge.YGDnTFLE(adName);
        // The bridge's boolean answer is sent as "1" or "0".
        int has = value ? 1 : 0;

        if (ReporterHolder.instance != null) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(ByteXorDecoder.decode(new byte[]{}, 150), adName);
            hashMap.put(StringDecoder.decode(new byte[]{}, 220), has + "");

            ReporterHolder.instance.reportEvent(context, ByteXorDecoder.decode(new byte[]{}, 44), hashMap);
        }
    }


    public static void reportX2Data(Context context, String adFrom, HashMap<String, String> data) {
        if (ReporterHolder.instance != null) {

            // The source entry is written into the caller's map in place, and only when a reporter
            // exists; a null map throws here.
            data.put(ByteXorDecoder.decode(new byte[]{}, 240), adFrom);

            ReporterHolder.instance.reportEvent(context, StringDecoder.decode(new byte[]{}, 185), data);
        }
    }


}
