/*
 * decode passes the string to AppMetaUtils.withPrefix and returns its result unchanged.
 */
package app.text;

import app.assetloader.AppMetaUtils;

public class StringDecoder {
    public static String decode(String str) {
        return AppMetaUtils.withPrefix(str);
    }
}
