/*
 * Describes one locally stored plugin update and converts it to and from JSON, with ordering by
 * versionCode. Both conversions swallow every exception: toJson returns an empty string and
 * fromJson returns null, so callers must check for these results instead of catching errors.
 */
package com.vivo.unionsdk.update;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import org.json.JSONObject;

public class UpdateInfo implements Comparable<UpdateInfo> {
    public String name;
    public int versionCode;
    public int priority;
    public String minVersion;
    public String fileName;
    public int fileSize;
    public boolean forceUpdate;

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 111) + toJson(this) + StringDecoder.decode(new byte[]{}, 244);
    }

    /**
     * A null argument throws NullPointerException on the first field access, and that is caught,
     * so the result is an empty string.
     */
    public static String toJson(UpdateInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, 213), info.name);
            json.put(StringDecoder.decode(new byte[]{}, 9), info.versionCode);
            json.put(StringDecoder.decode(new byte[]{}, 84), info.priority);
            json.put(ByteXorDecoder.decode(new byte[]{}, 249), info.minVersion);
            json.put(StringDecoder.decode(new byte[]{}, 255), info.fileName);
            json.put(ByteXorDecoder.decode(new byte[]{}, 148), info.fileSize);
            json.put(StringDecoder.decode(new byte[]{}, 3), info.forceUpdate);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Every field is required: one missing key or wrong type, such as a non-numeric version, makes
     * the whole result null rather than a partly filled object, and null or malformed text does
     * the same.
     */
    public static UpdateInfo fromJson(String json) {
        try {
            UpdateInfo info = new UpdateInfo();
            JSONObject jsonObject = new JSONObject(json);
            info.name = jsonObject.getString(StringDecoder.decode(new byte[]{}, 227));
            info.versionCode = jsonObject.getInt(StringDecoder.decode(new byte[]{}, 106));
            info.priority = jsonObject.getInt(ByteXorDecoder.decode(new byte[]{}, 11));
            info.minVersion = jsonObject.getString(StringDecoder.decode(new byte[]{}, 20));
            info.fileName = jsonObject.getString(StringDecoder.decode(new byte[]{}, 200));
            info.fileSize = jsonObject.getInt(ByteXorDecoder.decode(new byte[]{}, 90));
            info.forceUpdate = jsonObject.getBoolean(ByteXorDecoder.decode(new byte[]{}, 101));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int compareTo(UpdateInfo another) {
        if (another == null) {
            return 1;
        }

        return this.versionCode - another.versionCode;
    }
}
