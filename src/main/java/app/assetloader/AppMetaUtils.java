/*
 * Reads application meta-data through DeviceUtils.getMetaData. Each lookup first tries a plain
 * decoded key, then the same key with the ConfigKeys.fourthKey prefix from withPrefix when the
 * first result is empty. getAppId and getFallbackValue add a third step that returns a decoded
 * default when both lookups are empty; getChannel has no default, so it can return an empty or
 * null value.
 */
package app.assetloader;

import android.content.Context;
import android.text.TextUtils;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class AppMetaUtils {
    public static String getChannel(Context context) {
        String value = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 237));
        // TextUtils.isEmpty treats null and "" alike, so a missing entry and an empty one both
        // fall through to the prefixed key.
        if (TextUtils.isEmpty(value)) {
            return DeviceUtils.getMetaData(context, withPrefix(StringDecoder.decode(new byte[]{}
                    , 127)));
        }
        return value;
    }

    public static String withPrefix(String key) {
        // Plain concatenation with no separator, so the prefix is glued directly to the key; a
        // null key gives the prefix followed by "null".
        return ConfigKeys.fourthKey + key;
    }

    public static String getAppId(Context context) {
        String appId = DeviceUtils.getMetaData(context, ByteXorDecoder.decode(new byte[]{}, 227));
        if (TextUtils.isEmpty(appId)) {
            appId =
                    DeviceUtils.getMetaData(context, withPrefix(ByteXorDecoder.decode(new byte[]{},
                            66)));
        }
        if (TextUtils.isEmpty(appId)) {
            appId = StringDecoder.decode(new byte[]{}, 173);
        }
        return appId;
    }

    public static String getFallbackValue(Context context) {
        String data = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 199));
        if (TextUtils.isEmpty(data)) {
            data = DeviceUtils.getMetaData(context, withPrefix(StringDecoder.decode(new byte[]{},
                    46)));
        }
        if (TextUtils.isEmpty(data)) {
            data = StringDecoder.decode(new byte[]{}, 169);
        }
        return data;
    }
}
