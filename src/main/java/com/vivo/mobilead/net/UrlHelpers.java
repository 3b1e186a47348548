/*
 * Builds query-string URLs and gathers system, app, network and identifier fields for network
 * requests. addParam appends one URL-encoded pair through addParamImpl. When the value splits into
 * several pieces, the remainder is parsed by parseParams and fed to addParams, which calls
 * addParam again for each entry. appendGreneralInfomation fills a caller's map, passing many
 * values through encode, while getNeedEncrParams copies a keyed subset of a map and getUriQueryMap
 * turns a URL's query back into a map.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.CommonParamUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.VADLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelpers {
    /**
     * Starts as a zero-length array, so getNeedCiperKeys returns an empty array, and
     * getNeedEncrParams given it returns an empty map.
     */
    private static String[] needCiperKeys = {};

    private static final String PARAM_PATTERN = StringDecoder.decode(new byte[]{}, 177);

    /**
     * Returns url unchanged for a null or empty key. Otherwise a non-blank value is split on a
     * decoded separator; two or more pieces make the value expand into several parameters, while
     * one piece, a blank value or null goes straight to addParamImpl.
     */
    public static String addParam(String url, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return url;
        }
        String[] str = null;
        if (value != null && value.trim().length() > 0) {
            str = value.split(StringDecoder.decode(new byte[]{}, 54));
        }
        if (str != null && str.length > 1) {
            String tempStr = url;
            tempStr = addParamImpl(tempStr, key, str[0]);
            // Skips the first piece plus exactly one following character, then parses the rest
            // into pairs that addParams appends after key's own pair.
            String param = value.substring(str[0].length() + 1);
            Map<String, String> paramsMaps = parseParams(param);
            url = addParams(tempStr, paramsMaps);
        } else {
            url = addParamImpl(url, key, value);
        }
        return url;
    }

    /**
     * Concatenates url, a decoded separator, the encoded key, another decoded separator and the
     * encoded value, without checking what url already holds; a null value is appended by
     * StringBuilder as the text null.
     */
    private static String addParamImpl(String url, String key, String value) {
        if (key == null) {
            return url;
        }
        try {
           // If encoding throws, the stack trace is printed and the raw key is appended instead;
           // the value below is handled the same way.
           key = URLEncoder.encode(key, ByteXorDecoder.decode(new byte[]{}, 90));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null) {
            try {
                value = URLEncoder.encode(value, StringDecoder.decode(new byte[]{}, 81));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append(ByteXorDecoder.decode(new byte[]{}, 179));
        stringBuilder.append(key);
        stringBuilder.append(ByteXorDecoder.decode(new byte[]{}, 255));
        stringBuilder.append(value);
        url = stringBuilder.toString();
        return url;
    }

    /**
     * Returns url unchanged when url or params is null. Entries are appended in the map's
     * iteration order, so a HashMap gives no fixed parameter order.
     */
    public static String addParams(String url, Map<String, String> params) {
        if (url != null && params != null) {
            String key;
            String value;
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, String> next = it.next();
                key = next.getKey();
                value = next.getValue();
                // Entries with a null key are skipped; addParam would also return url unchanged
                // for them.
                if (key == null) {
                    continue;
                }
                url = addParam(url, key, value);
            }
            // Runs once after all pairs are added: if the result lacks a decoded substring,
            // replaceFirst treats its first argument as a regular expression and swaps the first
            // match for a third decoded string.
            if (!url.contains(StringDecoder.decode(new byte[]{}, 62))) {
                url = url.replaceFirst(ByteXorDecoder.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 26));
            }
        }
        return url;
    }

    /**
     * 追加一些通用信息
     *
     * @param map General Information
     */
    public static void appendGreneralInfomation(Map<String, String> map) {
        // A null map is ignored.
        if (map == null) {
            return;
        }
        // Every put sits in one try, so an exception from any getter stops filling at that point,
        // keeping the fields already put and printing the stack trace.
        try {
            map.put(StringDecoder.decode(new byte[]{}, 171), encode(Build.VERSION.RELEASE));
            map.put(ByteXorDecoder.decode(new byte[]{}, 61), encode(String.valueOf(Build.VERSION.SDK_INT)));
            map.put(StringDecoder.decode(new byte[]{}, 100), encode(String.valueOf(Build.MANUFACTURER)));
            map.put(ByteXorDecoder.decode(new byte[]{}, 72), encode(String.valueOf(System.currentTimeMillis())));
            // Values put without encode, such as this product name, the carrier, battery level and
            // OAID, go into the map unencoded.
            map.put(StringDecoder.decode(new byte[]{}, 191), (SystemUtils.getProductName()));
            // The app, screen, battery and language fields are added only when VivoAdHelper holds
            // a context; without one the map lacks them.
            Context context = VivoAdHelper.from().getContext();
            if (context != null) {
                map.put(ByteXorDecoder.decode(new byte[]{}, 222), encode(String.valueOf(CommonParamUtils.getInstance(context).getAppVersion())));
                map.put(StringDecoder.decode(new byte[]{}, 137), encode(String.valueOf(CommonParamUtils.getInstance(context).getAppVersionName())));
                map.put(ByteXorDecoder.decode(new byte[]{}, 224), encode(CommonParamUtils.getInstance(context).getAppPackageName()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 227), String.valueOf(CommonParamUtils.getInstance(context).getAppstoreVersion()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 255), String.valueOf(CommonParamUtils.getInstance(context).getGameCenterVersion()));
                String connectType = encode(String.valueOf(PrivacyHelper.from().getVivoConnectType()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 146), connectType);
                map.put(StringDecoder.decode(new byte[]{}, 253), encode(CommonParamUtils.getInstance(context).getScreensize()));
                map.put(StringDecoder.decode(new byte[]{}, 155), (PrivacyHelper.from().getVivoCarrier()));
                String language = CommonParamUtils.getInstance(context).getLanguage();
                // Language and MAC are stored only when non-empty, so their keys may be absent.
                if (!TextUtils.isEmpty(language)) {
                    map.put(StringDecoder.decode(new byte[]{}, 64), encode(language));
                }
                String mac = PrivacyHelper.from().getVivoMac();
                if (!TextUtils.isEmpty(mac)) {
                    map.put(StringDecoder.decode(new byte[]{}, 103), encode(mac));
                }
                map.put(StringDecoder.decode(new byte[]{}, 115), CommonParamUtils.getInstance(context).getBatteryLevel());
                map.put(StringDecoder.decode(new byte[]{}, 66), String.valueOf(CommonParamUtils.getInstance(context).getElapsedTime()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 131), String.valueOf(CommonParamUtils.getInstance(context).getScreenBrightness()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 236), (CommonParamUtils.getInstance(context).getSysVersion()));
            }
            // These fixed values are written whether or not a context exists.
            map.put(ByteXorDecoder.decode(new byte[]{}, 33), String.valueOf(6110));
            map.put(ByteXorDecoder.decode(new byte[]{}, 73), ByteXorDecoder.decode(new byte[]{}, 5));
            map.put(StringDecoder.decode(new byte[]{}, 18), String.valueOf(3));
            map.put(ByteXorDecoder.decode(new byte[]{}, 59), ByteXorDecoder.decode(new byte[]{}, 159));
            map.put(StringDecoder.decode(new byte[]{}, 26), encode(String.valueOf(VivoAdHelper.from().getAppId())));
            // Without a context the IMEI stays empty and so always falls through to the generated
            // value below.
            String imei = "";
            if (context != null) {
                imei = PrivacyHelper.from().getVivoImei();
            }
            // An empty IMEI or one equal to a decoded value is replaced by the value from
            // FPSetting; with a context a 1 or 0 flag for the permission check is also stored.
            if (TextUtils.isEmpty(imei) || ByteXorDecoder.decode(new byte[]{}, 23).equals(imei)) {
                // 获取设备参数
                imei = FPSetting.getInstance().getGenerateIMEI();
                // 读取手机设备权限IMEI
                if (context != null) {
                    boolean phoneStatus = false;  // 已获取权限 false：未授权
                    // Context.checkSelfPermission exists from API 23 (M); older releases use
                    // checkPermission with this process's pid and uid, and both compare against
                    // PERMISSION_GRANTED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        phoneStatus = context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 243)) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        phoneStatus = context.checkPermission(StringDecoder.decode(new byte[]{}, 222), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    }
                    map.put(StringDecoder.decode(new byte[]{}, 26), String.valueOf(phoneStatus ? 1 : 0));
                }
            }
            map.put(ByteXorDecoder.decode(new byte[]{}, 216), encode(imei));
            map.put(StringDecoder.decode(new byte[]{}, 105), encode(PrivacyHelper.from().getVivoAndroidId()));
            if (!TextUtils.isEmpty(String.valueOf(DeviceInfo.getPPI()))){
                map.put(StringDecoder.decode(new byte[]{}, 156), String.valueOf(DeviceInfo.getPPI()));
            }

            // Uses the same decoded key as the fixed value put earlier, so a non-empty value
            // replaces that earlier entry.
            String mncmcc = PrivacyHelper.from().getVivoMncmcc();
            if (!TextUtils.isEmpty(mncmcc)){
                map.put(ByteXorDecoder.decode(new byte[]{}, 73), mncmcc);
            }

            // The coordinate time accompanies the location only when a location is present and a
            // context exists.
            String location = PrivacyHelper.from().getVivoLocation();
            if (!TextUtils.isEmpty(location)) {
                map.put(ByteXorDecoder.decode(new byte[]{}, 220), encode(location));
                if (context != null){
                    map.put(ByteXorDecoder.decode(new byte[]{}, 148), String.valueOf(CommonParamUtils.getInstance(context).getCoordTime()));
                }
            }
            map.put(StringDecoder.decode(new byte[]{}, 63), (PrivacyHelper.from().getVivoOaid()));
            map.put(ByteXorDecoder.decode(new byte[]{}, 30), (PrivacyHelper.from().getVivoVaid()));
            map.put(ByteXorDecoder.decode(new byte[]{}, 60), (String.valueOf(PrivacyHelper.from().getVivoOaidStatus())));
            map.put(ByteXorDecoder.decode(new byte[]{}, 222), String.valueOf(PrivacyHelper.from().getPersonalRecommend()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URL-encodes with a decoded charset name; on any exception, including the
     * NullPointerException a null str causes, the input is returned unchanged.
     */
    private static String encode(String str) {
        try {
            str = URLEncoder.encode(str, ByteXorDecoder.decode(new byte[]{}, 161));
        } catch (Exception e) {
        }
        return str;
    }

    public static String[] getNeedCiperKeys() {
        return needCiperKeys;
    }

    /**
     * 获取加密参数
     */
    public static Map<String, String> getNeedEncrParams(Map<String, String> srcParams, String[] keys) {
        // Always returns a new HashMap with only the requested keys found in srcParams; for
        // srcParams {a=1, b=2} and keys [b, c] the result is {b=2}. Null or empty inputs give an
        // empty map.
        Map<String, String> result = new HashMap<>();
        if (srcParams != null && !srcParams.isEmpty() && keys != null && keys.length > 0) {
            for (String key: keys) {
                if (srcParams.containsKey(key)) {
                    result.put(key, srcParams.get(key));
                }
            }
        }
        // Only debug builds log the selected pairs, formatted by map2LogString.
        if (BuildConfig.DEBUG) {
            VADLog.w(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 219) + map2LogString(result));
        }
        return result;
    }

    /**
     * 从url中获得参数
     */
    public static HashMap<String, String> getUriQueryMap(String url) {
        // Splits on a decoded regular expression and takes the second piece, or the whole string
        // when there is only one piece, so a string without that separator is read entirely as a
        // query. Pieces after the second are dropped and values are not URL-decoded.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            String[] urls = url.split(ByteXorDecoder.decode(new byte[]{}, 92));
            String queryStr = urls.length > 1 ? urls[1] : urls[0];
            String[] params = queryStr.split(ByteXorDecoder.decode(new byte[]{}, 83));
            for (String param : params) {
                // A pair without a value maps its key to an empty string; a repeated key keeps its
                // last value, and text after a second inner separator is dropped.
                String[] str = param.split(StringDecoder.decode(new byte[]{}, 68));
                if (str.length > 1) {
                    map.put(str[0], str[1]);
                } else {
                    map.put(str[0], "");
                }
            }
        }
        return map;
    }

    /**
     * Joins each key and value with one decoded separator and puts another between entries; the
     * counter i compared with size - 1 keeps it off the last entry, so two entries get it once. A
     * null map yields an empty string.
     */
    private static String map2LogString(Map<String, String> params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int size = params.size();
            for (Map.Entry<String, String> param: params.entrySet()) {
                sb.append(param.getKey()).append(ByteXorDecoder.decode(new byte[]{}, 109)).append(param.getValue());
                if (i < size - 1) {
                    sb.append(ByteXorDecoder.decode(new byte[]{}, 161));
                }
                ++i;
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Each match of the decoded pattern maps group 1 to group 2, so the pattern must define at
     * least two groups; a later match with the same key overwrites an earlier one, and null or
     * blank input gives an empty map.
     */
    private static Map<String, String> parseParams(String paramsStr) {
        Map<String, String> map = new HashMap<>();
        if (paramsStr != null && paramsStr.trim().length() > 0) {
            Pattern pattern = Pattern.compile(ByteXorDecoder.decode(new byte[]{}, 161));
            Matcher matcher = pattern.matcher(paramsStr);
            while (matcher.find()) {
                map.put(matcher.group(1), matcher.group(2));
            }
        }
        return map;
    }
}
