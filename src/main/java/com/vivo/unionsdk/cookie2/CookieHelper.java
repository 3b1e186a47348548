/*
 * Reads and writes WebView cookies through Android's CookieManager, for URLs that pass
 * UrlWhitelist. refreshCookies pulls two identifier values out of the cookie already stored for a
 * URL and passes them to buildCookieMap. That map adds device identifiers, model, uptime and a
 * signature, and writeCookies stores it back. updateCookies adds OS, package, channel and
 * query-derived values and writes them to a fixed decoded domain. parseCookieOrder and
 * parseCookieInfo go the other way: readCookieMap splits a URL's cookie string into a map, and
 * selected entries are copied into PayParams or PluginDetail.
 */
package com.vivo.unionsdk.cookie2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.Urls;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.config.OaidIdInfo;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.payment.PayParams;
import com.vivo.unionsdk.u.UrlWhitelist;
import com.vivo.unionsdk.u.ParamSigner;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 生成Cookie相关.
 */
public class CookieHelper {

    /**
     * 检测cookies并刷新.
     *
     * @param context context
     * @param url 待加载的URL链接
     * @return 是否刷新成功，即获取到欲写入的数据
     */
    public static boolean refreshCookies(Context context, String url) {
        // A missing context or a URL rejected by the whitelist returns false before any cookie is
        // read; updateCookies treats false as "build a map without identifiers".
        if (context == null || !UrlWhitelist.isUrlAllowed(url)) {
            return false;
        }

        String cookie = CookieManager.getInstance().getCookie(url);
        // An absent or empty cookie also returns false, so nothing is written here and the caller
        // falls back to its own map.
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }

        // Both identifiers default to empty strings, so buildCookieMap still gets non-null values
        // when the cookie lacks either key.
        String localId = "";
        String userId = "";
        // Each pair is split on the decoded value separator and kept only if it yields exactly two
        // parts. A pair with an empty value, such as "k=", gives one part after Java's split drops
        // the trailing empty string, so it is skipped. Keys are trimmed but values are not, and a
        // key seen twice keeps its later value.
        String[] split = cookie.split(ByteXorDecoder.decode(new byte[]{}, 162));
        for (String s : split) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            String[] kvs = s.split(ByteXorDecoder.decode(new byte[]{}, 188));
            if (kvs.length == 2) {
                String key = kvs[0].trim();
                if (TextUtils.equals(key, StringDecoder.decodeString(new byte[]{}, 101))) {
                    localId = kvs[1];
                } else if (TextUtils.equals(key, StringDecoder.decodeString(new byte[]{}, 131))) {
                    userId = kvs[1];
                }
            }
        }

        String domain;
        // When the URL contains the decoded marker, cookies are written to a fixed decoded domain
        // instead of the URL itself.
        if (url.contains(ByteXorDecoder.decode(new byte[]{}, 108))) {
            domain = ByteXorDecoder.decode(new byte[]{}, 46);
        } else {
            domain = url;
        }

        // True is returned once the map is written, even if neither identifier was found in the
        // cookie.
        HashMap<String, String> params = buildCookieMap(context, localId, userId);
        writeCookies(domain, params);
        return true;
    }

    /**
     * 更新VivoCookie.
     *
     * @param context 上下文
     * @param url 待加载的URL链接
     */
    public static void updateCookies(Context context, String url) {

        if (context == null || !UrlWhitelist.isUrlAllowed(url)) {
            return;
        }

        // When refreshCookies succeeded it has already written its own identifier map, so this
        // empty map carries only the extra entries below. Otherwise a fresh map without
        // identifiers is built here and written together with them.
        HashMap<String, String> params = new HashMap<>();
        boolean suc = refreshCookies(context, url);
        if (!suc) {
            params = buildCookieMap(context, null, null);
        }

        // SDK版本
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        params.put(ByteXorDecoder.decode(new byte[]{}, 211), sdkVersion);

        // 系统版本
        String osVersion = Build.VERSION.RELEASE;
        params.put(StringDecoder.decodeString(new byte[]{}, 181), osVersion);

        // 包名
        String pkgName = context.getPackageName();
        params.put(StringDecoder.decodeString(new byte[]{}, 137), pkgName);

        if (!TextUtils.isEmpty(url)) {
            // The query-derived entry is added only when the URL is non-empty, contains the
            // decoded marker, parses to a non-null query map, and that map holds the decoded key.
            if (url.contains(ByteXorDecoder.decode(new byte[]{}, 236))) {
                Map<String, String> requestParams = UrlHelpers.getUriQueryMap(url);
                if (requestParams != null) {
                    if (requestParams.containsKey(StringDecoder.decodeString(new byte[]{}, 221))) {
                        String industry = requestParams.get(ByteXorDecoder.decode(new byte[]{}, 105));
                        params.put(StringDecoder.decodeString(new byte[]{}, 253), industry);
                    }
                }
            }
        }

        // The system-type entry is always the string "0".
        String systemType = String.valueOf(0);
        params.put(StringDecoder.decodeString(new byte[]{}, 204), systemType);

        // 包版本
        String version = Helpers.formatPackageVersion(context);
        params.put(StringDecoder.decodeString(new byte[]{}, 159), version);

        // 渠道
        ChannelInfoManager manager = ChannelInfoManager.getInstance();
        String channel = manager.getChannelInfo();
        params.put(ByteXorDecoder.decode(new byte[]{}, 105), channel);

        // The flag value is picked by the device check in Helpers and stored under a decoded key.
        String isVivoSystem = Helpers.isVivoMobile() ? StringDecoder.decodeString(new byte[]{}, 100)
            : ByteXorDecoder.decode(new byte[]{}, 176);
        params.put(ByteXorDecoder.decode(new byte[]{}, 121), isVivoSystem);

        params.put(ByteXorDecoder.decode(new byte[]{}, 82), ByteXorDecoder.decode(new byte[]{}, 22));

        // Every entry of this map goes to one fixed decoded domain, whatever url was passed.
        writeCookies(ByteXorDecoder.decode(new byte[]{}, 55), params);
    }

    /**
     * Each top-level key of the JSON object becomes one cookie on Urls.COOKIE_URL; its value is
     * read with optString, so non-string values arrive in string form before Urls.encode. An empty
     * param does nothing, and malformed JSON throws JSONException to the caller. flush then
     * persists the written cookies.
     */
    public static void addAccountSecretParam(Activity activity, String param) throws JSONException {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject json = new JSONObject(param);
        Map<String, String> cookies = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            cookies.put(key, Urls.encode(json.optString(key)));
        }
        writeCookies(Urls.COOKIE_URL, cookies);
        CookieManager.getInstance().flush();
    }

    /**
     * Keys absent from the cookie give null fields; a URL with no cookie yields a PayParams whose
     * three fields are all null.
     */
    public static PayParams parseCookieOrder(String url) {
        Map<String, String> cookies = readCookieMap(url);
        String transNo = cookies.get(ByteXorDecoder.decode(new byte[]{}, 92));
        String appId = cookies.get(StringDecoder.decodeString(new byte[]{}, 234));
        String cpOrderNo = cookies.get(StringDecoder.decodeString(new byte[]{}, 114));
        return new PayParams(transNo, appId, cpOrderNo);
    }

    /**
     * Five entries are read from the cookie into a PluginDetail. refKey is set only when it
     * differs from pkgName, so equal values, including both null, leave it unset.
     */
    public static PluginDetail parseCookieInfo(String url) {
        Map<String, String> cookieMap = readCookieMap(url);
        String alias = cookieMap.get(StringDecoder.decodeString(new byte[]{}, 61));
        String label = cookieMap.get(StringDecoder.decodeString(new byte[]{}, 233));
        String pkgName = cookieMap.get(StringDecoder.decodeString(new byte[]{}, 227));
        String desc = cookieMap.get(ByteXorDecoder.decode(new byte[]{}, 108));
        String refKey = cookieMap.get(ByteXorDecoder.decode(new byte[]{}, 19));

        // Only feeds the debug log; null entries show up as the text "null".
        String format = ByteXorDecoder.decode(new byte[]{}, 0)
            + pkgName + ByteXorDecoder.decode(new byte[]{}, 67)
            + label + StringDecoder.decodeString(new byte[]{}, 54)
            + desc + ByteXorDecoder.decode(new byte[]{}, 236) + alias;
        LOG.d(StringDecoder.decodeString(new byte[]{}, 60), format);

        PluginDetail detail = new PluginDetail();
        detail.setDesc(desc);
        detail.setName(pkgName);
        detail.setLabel(label);
        detail.setAlias(alias);
        if (!TextUtils.equals(refKey, pkgName)) {
            detail.setRefKey(refKey);
        }

        return detail;
    }

    /**
     * The signature must come last: ParamSigner.sign runs over the map holding every other entry,
     * and its result is added afterwards, so it is not part of its own input. The time entry is
     * SystemClock.elapsedRealtime, milliseconds since boot, not wall-clock time.
     */
    private static HashMap<String, String> buildCookieMap(Context context, String localId, String userId) {
        HashMap<String, String> paramsMap = new HashMap<>();

        // 相关设备号
        fillDeviceIds(paramsMap, context);
        // 型号
        String model = Device.getProductName();
        paramsMap.put(ByteXorDecoder.decode(new byte[]{}, 84), Urls.encode(model));
        String encodeUserId = Urls.encode(userId);
        paramsMap.put(StringDecoder.decodeString(new byte[]{}, 187), encodeUserId);
        String encodeLocalId = Urls.encode(localId);
        paramsMap.put(ByteXorDecoder.decode(new byte[]{}, 25), encodeLocalId);
        String timeMillis = String.valueOf(SystemClock.elapsedRealtime());
        paramsMap.put(ByteXorDecoder.decode(new byte[]{}, 17), Urls.encode(timeMillis));
        // 摘要信息
        String signedParams = ParamSigner.sign(context, paramsMap);
        paramsMap.put(StringDecoder.decodeString(new byte[]{}, 141), signedParams);

        return paramsMap;
    }

    /**
     * Parses the same way as refreshCookies but with its own decoded separators. A missing cookie
     * gives an empty mutable map, malformed pairs are skipped, and duplicate keys keep the later
     * value.
     */
    private static Map<String, String> readCookieMap(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(cookie)) {
            return map;
        }

        String cookieSplitter = StringDecoder.decodeString(new byte[]{}, 181);
        String valueSplitter = ByteXorDecoder.decode(new byte[]{}, 180);
        String[] nvs = cookie.split(cookieSplitter);
        for (String nv : nvs) {
            if (TextUtils.isEmpty(nv)) {
                continue;
            }

            String[] split = nv.split(valueSplitter);
            if (split.length == 2) {
                map.put(split[0].trim(), split[1]);
            }
        }

        return map;
    }

    private static void fillDeviceIds(HashMap<String, String> map, Context context) {
        // 相关设备号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IdInfo deviceIds = Device.getDeviceAvalidIds(context);
            if (deviceIds != null) {
                // An OaidIdInfo contributes its encoded oaid; any other IdInfo type puts an empty
                // value under a different decoded key. In both cases vaid is added, and a null
                // result puts two empty entries instead.
                if (deviceIds instanceof OaidIdInfo) {
                    String oaid = Urls.encode(((OaidIdInfo) deviceIds).getOaid());
                    map.put(ByteXorDecoder.decode(new byte[]{}, 152), oaid);
                } else {
                    map.put(ByteXorDecoder.decode(new byte[]{}, 182), "");
                }

                String vaid = Urls.encode((deviceIds.getVaid()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 38), vaid);
            } else {
                map.put(ByteXorDecoder.decode(new byte[]{}, 92), "");
                map.put(StringDecoder.decodeString(new byte[]{}, 239), "");
            }
        }

        // IMEI is read only when the context is non-null, the decoded preference flag is true (it
        // defaults to false), and the API level is below 29 (Q). All three must hold.
        boolean canReadImei = context != null
            && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(StringDecoder.decodeString(new byte[]{}, 139), false)
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        if (canReadImei) {
            String imei = Urls.encode(Device.getImei(context));
            map.put(StringDecoder.decodeString(new byte[]{}, 222), imei);
        }
    }

    private static void writeCookies(String domain, Map<String, String> cookieMap) {
        // A null domain, a null map or an empty map writes nothing.
        if (domain == null || cookieMap == null) {
            return;
        }

        if (cookieMap.size() <= 0) {
            return;
        }

        CookieManager instance = CookieManager.getInstance();
        // Cookie acceptance is switched on before any setCookie call. Each entry becomes one call
        // of key, decoded separator, value and decoded suffix. Nothing is flushed here; only
        // addAccountSecretParam and clearAllCookies flush.
        instance.setAcceptCookie(true);

        Set<Map.Entry<String, String>> entrySet = cookieMap.entrySet();
        for (Map.Entry<String, String> stringStringEntry : entrySet) {
            Map.Entry<String, String> next = stringStringEntry;
            String key = next.getKey();
            String value = next.getValue();
            instance.setCookie(domain, key + ByteXorDecoder.decode(new byte[]{}, 187)
                + value + ByteXorDecoder.decode(new byte[]{}, 21));
        }
    }

    /**
     * 清除所有的Cookie.
     */
    @TargetApi(21)
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // On API 21 and above, removal runs through removeAllCookies with no callback; older
        // devices use the synchronous removeAllCookie. flush follows either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        cookieManager.flush();
    }

    /**
     * 获取Cookie2.
     *
     * @param url url
     * @return cookie数据
     */
    public static String getCookie(String url) {
        // Returns CookieManager's raw cookie string for the URL unparsed; use readCookieMap to get
        // a key-value map.
        return CookieManager.getInstance().getCookie(url);
    }
}
