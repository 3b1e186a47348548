/*
 * Tracks payment orders that the client missed. It reports or queries them with the server and
 * hands server results to a MissOrderEventHandler. uploadMissOrders and requestOrderState each
 * build a parameter map of device and app details and pass it to DataLoader.load. The query's
 * parser feeds the returned JSON array into handleOrderResults, which builds OrderResultInfo
 * objects, reports them through PayReporter, caches their trans numbers and calls the handler.
 * hasMatchingOrder later checks lists against that cache, while reportCompleteOrders and
 * queryOrders send commands through CommandClient under the host package name.
 */
package com.vivo.sdkplugin.order;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.Urls;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.cookie2.CookieHelper;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.pay.ReportInfoBuilder;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {
    private Context context;
    private MissOrderEventHandler handler;
    /**
     * Trans numbers from the latest non-empty batch handled by handleOrderResults, read by
     * hasMatchingOrder; the list object is final but its contents are replaced on each
     * cacheTransNos call.
     */
    private final List<String> transNos = new ArrayList();

    public MissOrderManager(Context context, MissOrderEventHandler eventHandler) {
        this.context = context;
        this.handler = eventHandler;
    }

    // Joins at most the first 100 non-empty entries with a separator.
    private String joinParams(List<String> list) {
        // Null comes back for null or empty input; a list holding only empty strings yields ""
        // instead, and both callers skip sending in either case via TextUtils.isEmpty.
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // The cap limits entries examined, not entries kept, so empty strings among the first 100
        // reduce how many values end up joined.
        int min = Math.min(list.size(), 100);
        for (int i = 0; i < min; i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                // The separator goes only between kept entries, so ["a", "", "b"] becomes a,
                // separator, b, with no leading or doubled separator.
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(StringDecoder.decode(new byte[]{}, 217));
                }
                stringBuffer.append(list.get(i));
            }
        }
        return stringBuffer.toString();
    }

    public boolean hasMatchingOrder(List<String> list) {
        // Nothing is compared until a batch has been cached, and null or empty input is simply no
        // match.
        if (this.transNos.size() == 0 || list == null || list.size() == 0) {
            return false;
        }
        try {
            // True as soon as any entry equals any cached trans number, using equals on the
            // strings.
            return !Collections.disjoint(list, this.transNos);
        } catch (Exception e) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 77), e);
            return false;
        }
    }

    public void reportCompleteOrders(List<String> list) {
        // Uses the same joined string as uploadMissOrders, so the 100-entry cap and empty-entry
        // skipping apply here too.
        String joinParams = joinParams(list);
        if (TextUtils.isEmpty(joinParams)) {
            return;
        }
        SendCompleteOrderCommand sendCompleteOrderCommand = new SendCompleteOrderCommand();
        sendCompleteOrderCommand.setParams(joinParams);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), sendCompleteOrderCommand);
    }

    public void cacheTransNos(List<String> list) {
        try {
            // A null list leaves the previous cache in place, while an empty list clears it.
            if (list == null) {
                return;
            }
            // Clearing first makes the cache hold just the latest batch; duplicates within that
            // batch are kept.
            this.transNos.clear();
            this.transNos.addAll(list);
        } catch (Exception e) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 97), StringDecoder.decode(new byte[]{}, 244), e);
        }
    }

    public void uploadMissOrders(List<String> list, String extra) {
        String joinParams = joinParams(list);
        if (TextUtils.isEmpty(joinParams)) {
            return;
        }
        // Keys are decoded strings; values are device ids, package version, a fixed value, package
        // name, product name, the joined orders, open id and extra.
        HashMap hashMap = new HashMap();
        ReportInfoBuilder.appendDeviceIds(hashMap, this.context);
        String formatPackageVersion = Helpers.formatPackageVersion(this.context);
        String versionKey = StringDecoder.decode(new byte[]{}, 35);
        hashMap.put(versionKey, formatPackageVersion);
        String fixedKey = StringDecoder.decode(new byte[]{}, 162);
        String fixedValue = StringDecoder.decode(new byte[]{}, 54);
        hashMap.put(fixedKey, fixedValue);
        String packageName = this.context.getPackageName();
        String packageKey = ByteXorDecoder.decode(new byte[]{}, 113);
        hashMap.put(packageKey, packageName);
        // The IMEI is added only below Android 10 (API 29), where the platform still grants apps
        // access to it; from Q on the entry is left out of the map.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(this.context);
            String imeiKey = ByteXorDecoder.decode(new byte[]{}, 19);
            hashMap.put(imeiKey, imei);
        }
        String productName = Device.getProductName();
        String productKey = StringDecoder.decode(new byte[]{}, 17);
        hashMap.put(productKey, productName);
        String ordersKey = StringDecoder.decode(new byte[]{}, 122);
        hashMap.put(ordersKey, joinParams);
        // The open id here comes from the cookie parsed for Urls.COOKIE_URL, and its entry is
        // omitted when no cookie info is parsed.
        PluginDetail parseCookieInfo = CookieHelper.parseCookieInfo(Urls.COOKIE_URL);
        if (parseCookieInfo != null) {
            String openId = parseCookieInfo.getOpenId();
            String openIdKey = StringDecoder.decode(new byte[]{}, 95);
            hashMap.put(openIdKey, openId);
        }
        String extraKey = ByteXorDecoder.decode(new byte[]{}, 193);
        hashMap.put(extraKey, extra);
        // Both outcomes are only logged; the upload result never reaches the handler or the cache.
        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 163), ByteXorDecoder.decode(new byte[]{}, 236));
            }

            @Override
            public void onDataLoadSucceeded(DataResponse dataResponse) {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 169), ByteXorDecoder.decode(new byte[]{}, 93));
            }
        };
        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject response) {
                return new DataResponse();
            }
        };
        DataLoader.load(Urls.MISS_ORDER_REPORT_URL, hashMap, listener, parser);
    }

    public void queryOrders() {
        // The command carries no parameters and is sent under this app's package name.
        QueryOrderCommand queryOrderCommand = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), queryOrderCommand);
    }

    public void requestOrderState(String orderNo, String extra) {
        // The map is built like the one in uploadMissOrders, but without a joined order list and
        // with the open id taken from a different source.
        HashMap hashMap = new HashMap();
        ReportInfoBuilder.appendDeviceIds(hashMap, this.context);
        String formatPackageVersion = Helpers.formatPackageVersion(this.context);
        String versionKey = ByteXorDecoder.decode(new byte[]{}, 155);
        hashMap.put(versionKey, formatPackageVersion);
        String fixedKey = StringDecoder.decode(new byte[]{}, 130);
        String fixedValue = ByteXorDecoder.decode(new byte[]{}, 98);
        hashMap.put(fixedKey, fixedValue);
        String packageName = this.context.getPackageName();
        String packageKey = StringDecoder.decode(new byte[]{}, 173);
        hashMap.put(packageKey, packageName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(this.context);
            String imeiKey = ByteXorDecoder.decode(new byte[]{}, 56);
            hashMap.put(imeiKey, imei);
        }
        String productName = Device.getProductName();
        String productKey = StringDecoder.decode(new byte[]{}, 222);
        hashMap.put(productKey, productName);
        // The open id comes from the current login info rather than the cookie, and is left out
        // when no login info exists.
        PluginDetail loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            String openId = loginInfo.getOpenId();
            String openIdKey = StringDecoder.decode(new byte[]{}, 188);
            hashMap.put(openIdKey, openId);
        }
        String extraKey = ByteXorDecoder.decode(new byte[]{}, 126);
        hashMap.put(extraKey, extra);
        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(StringDecoder.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 18));
            }

            @Override
            public void onDataLoadSucceeded(DataResponse dataResponse) {
                LOG.d(StringDecoder.decode(new byte[]{}, 117), ByteXorDecoder.decode(new byte[]{}, 7));
            }
        };
        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject response) throws JSONException {
                // getJSONArray throws JSONException when the key is missing or not an array, and
                // that exception propagates out of parseData.
                JSONArray orders = response.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 99));
                if (orders == null) {
                    LOG.e(ByteXorDecoder.decode(new byte[]{}, 203), ByteXorDecoder.decode(new byte[]{}, 221));
                    return null;
                }
                // The array is serialized back to text so handleOrderResults can parse it;
                // parseData returns null in every case, so the listener receives no parsed data.
                MissOrderManager.this.handleOrderResults(orders.toString());
                return null;
            }
        };
        DataLoader.load(Urls.MISS_ORDER_QUERY_URL, hashMap, listener, parser);
    }

    public void handleOrderResults(String str) {
        MissOrderEventHandler missOrderEventHandler;
        // Nothing happens for empty text or when no handler was supplied; the handler is captured
        // in a local for use after parsing.
        if (TextUtils.isEmpty(str) || (missOrderEventHandler = this.handler) == null) {
            return;
        }
        try {
            ArrayList results = new ArrayList();
            ArrayList resultTransNos = new ArrayList();
            JSONArray orders = new JSONArray(str);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = (JSONObject) orders.get(i);
                // A missing field makes getString throw JSONException, which abandons the whole
                // batch: nothing is reported, cached or passed to the handler.
                OrderResultInfo info = new OrderResultInfo.Builder().cpOrderNumber(order.getString(StringDecoder.decode(new byte[]{}, 22))).transNo(order.getString(StringDecoder.decode(new byte[]{}, 155))).build();
                results.add(info);
                resultTransNos.add(info.getTransNo());
                sb.append(order.getString(StringDecoder.decode(new byte[]{}, 236)));
                // The separator goes between entries only, so two orders give first value,
                // separator, second value.
                if (i < orders.length() - 1) {
                    sb.append(StringDecoder.decode(new byte[]{}, 234));
                }
            }
            // An empty array stops here, leaving the cache and the handler untouched.
            if (results.isEmpty()) {
                return;
            }
            Context context = this.context;
            // The order is report, then cache, then handler, so hasMatchingOrder called from
            // inside process already sees the new trans numbers.
            PayReporter.reportWithParams(context, ByteXorDecoder.decode(new byte[]{}, 58), new String[]{sb.toString()});
            cacheTransNos(resultTransNos);
            missOrderEventHandler.process(results);
        } catch (JSONException e) {
            String message = e.getMessage();
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 6), message);
        }
    }
}
