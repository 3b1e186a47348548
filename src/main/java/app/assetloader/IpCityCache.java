/*
 * Caches the device's IP address and city names in KvStore, fetched by an asynchronous POST
 * through HttpClientManager. fetchIpCity sends the request only when the stored city value is
 * empty; the callback parses the JSON body and writes three fields. getCityName and getIpAddress
 * read only from storage and never touch the network. A single shared instance is created lazily
 * by getInstance.
 */
package app.assetloader;

import android.text.TextUtils;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import net.jalvovia.client.HttpClientManager;
import net.jalvovia.client.HttpHelper;
import net.jalvovia.client.HttpResult;

import org.json.JSONObject;

public class IpCityCache {
    public static String TAG;
    public static IpCityCache instance;

    static {
        TAG = "NetIpCityUtils";
    }

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static IpCityCache getInstance() {
        if (instance == null) {
            instance = new IpCityCache();
        }
        return instance;
    }

    public String getCityName() {
        // Returns "" when nothing is stored under the key.
        return KvStore.getString(StringDecoder.decode(new byte[]{}, 138), "");
    }

    public String getIpAddress() {
        return KvStore.getString(ByteXorDecoder.decode(new byte[]{}, 252), "");
    }


    /**
     * Returns at once; stored values appear only after the callback runs on the response.
     */
    public void fetchIpCity() {
        String cityName = KvStore.getString(StringDecoder.decode(new byte[]{}, 98), "");
        if (TextUtils.isEmpty(cityName)) {
            HttpClientManager.getInstance().postAsync(
                    ByteXorDecoder.decode(new byte[]{}, 255),
                    null,
                    new HttpHelper.ResultCallback() {
                        @Override
                        public void onResult(HttpResult httpResult) {
                            // A null or empty body is only logged and nothing is stored.
                            if (!TextUtils.isEmpty(httpResult.getBody())) {
                                try {
                                    JSONObject resultObject =
                                            new JSONObject(httpResult.getBody());
                                    // optString returns "" for absent fields, so a response
                                    // missing a field overwrites its stored value with an empty
                                    // string.
                                    String cityName1 =
                                            resultObject.optString(ByteXorDecoder.decode(new byte[]{}, 69));
                                    String ipAddress =
                                            resultObject.optString(ByteXorDecoder.decode(new byte[]{}, 77));
                                    String cityName2 =
                                            resultObject.optString(StringDecoder.decode(new byte[]{}, 113));
                                    // These writes run only after the body parsed as JSON; a
                                    // malformed body throws from the JSONObject constructor before
                                    // any value is stored.
                                    KvStore.putString(StringDecoder.decode(new byte[]{}, 28), ipAddress);
                                    KvStore.putString(ByteXorDecoder.decode(new byte[]{}, 107),
                                            cityName1);
                                    KvStore.putString(ByteXorDecoder.decode(new byte[]{}, 87),
                                            cityName2);
                                    LogUtils.debugDetail(TAG, StringDecoder.decode(new byte[]{}, 197)
                                            + ipAddress + ByteXorDecoder.decode(new byte[]{}, 59)
                                            + cityName1 + StringDecoder.decode(new byte[]{}, 141)
                                            + cityName2);
                                } catch (Exception e) {
                                    // The error is printed and logged; the callback does not
                                    // retry.
                                    e.printStackTrace();
                                    LogUtils.debugDetail(TAG, StringDecoder.decode(new byte[]{}, 214)
                                            + e.getMessage());
                                }
                            } else {
                                LogUtils.debug(TAG, ByteXorDecoder.decode(new byte[]{}, 168));
                            }
                        }
                    }, StringDecoder.decode(new byte[]{}, 64));
        }
    }
}
