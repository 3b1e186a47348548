/*
 * Reports payment outcomes and payment orders. reportPayResult turns version, status, message and
 * network type into numbered parameters through reportWithParams. reportWithDeviceInfo then adds
 * plugin label, name and app type, and every reportWithPackageInfo overload ends in
 * ReportInfoBuilder.report. reportPayOrder posts device and order data to Urls.payUrl through
 * DataLoader, and its listener turns the request outcome back into a reportPayResult call.
 */
package com.vivo.unionsdk.pay;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.Urls;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报支付结果.
 */
public class PayReporter {

    /**
     * 支付成功/失败的上报.
     *
     * @param context 上下文
     * @param isSuccess {@code true}标识成功，{@code false}代表失败
     * @param message 支付成功/失败信息
     */
    public static void reportPayResult(Context context, boolean isSuccess, String message) {
        buildPayResult(context, isSuccess, message);
    }

    private static void buildPayResult(Context context, boolean isSuccess, String message) {
        String pagePath = ByteXorDecoder.decode(new byte[]{}, 15); // 上报的页面地址
        // Any exception while collecting fields or reporting is swallowed, so a failed report
        // never reaches the caller. This includes a null context, which throws at getPackageName.
        try {
            String versionName = Helpers.getAppVersionName(context,
                context.getPackageName()); // 包版本名称
            String packageStatus = isSuccess ? StringDecoder.decodeString(new byte[]{}, 187) : StringDecoder.decodeString(new byte[]{}, 55);
            String netState = NetworkUnit.getConnectionType(context); // 网络状态
            String statusMsg = message;
            // Array order fixes the numbering: reportWithParams turns indexes 0 to 3 into keys
            // suffixed 1 to 4.
            String[] params = new String[4]; // 参数
            params[0] = versionName;
            params[1] = packageStatus;
            params[2] = statusMsg;
            params[3] = netState;
            reportWithParams(context, pagePath, params);
        } catch (Exception e) {
            // 抓任务的异常丢弃
        }
    }

    public static void clearCookies(Context context) {
        ReportInfoBuilder.getInstance(context);
    }

    // 带参数的其他方法可在这里直接调用上报
    public static void reportWithParams(Context context, String page, String... params) {
        // An empty page or null context drops the report silently.
        if (TextUtils.isEmpty(page) || context == null) {
            return;
        }

        HashMap<String, String> stats = new HashMap<>();
        stats.put(ByteXorDecoder.decode(new byte[]{}, 108), page);
        // Parameters are numbered from 1: with three params the keys are the decoded prefix plus
        // 1, 2 and 3. A null param is stored as a null value.
        for (int i = 1; i <= params.length; i++) {
            stats.put(StringDecoder.decodeString(new byte[]{}, 182) + i, params[i - 1]);
        }

        reportWithDeviceInfo(stats, context);
    }

    /**
     * 查找插件信息后上报.
     *
     * @param stats 上报到后台的数据
     * @param context context
     */
    public static void reportWithDeviceInfo(HashMap<String, String> stats, Context context) {
        // context is dereferenced immediately, so it must be non-null here.
        String packageName = context.getPackageName();
        PluginRegistry instance = PluginRegistry.getInstance();
        PluginDetail pluginDetail = instance.findPlugin(packageName);
        String label = null;
        String alias = null;
        // Label and alias stay null when no plugin is registered for the package. They fill the
        // vName and vivoId slots of the seven-argument overload, with onlyInUnionVersion true.
        if (pluginDetail != null) {
            label = pluginDetail.getDisplayName();
            alias = pluginDetail.getName();
        }


        int appType3 = VivoUnionManager.getAppType(context, packageName);
        reportWithPackageInfo(stats, context, appType3, packageName, label, alias, true);
    }

    /**
     * The shorter overloads default vivoId to null and onlyInUnionVersion to true, then forward.
     */
    public static void reportWithPackageInfo(HashMap<String, String> stats, Context context,
                                             int accountType, String pkg, String vName) {
        reportWithPackageInfo(stats, context, accountType, pkg, vName, true);
    }

    public static void reportWithPackageInfo(HashMap<String, String> stats, Context context,
                                              int accountType, String pkg, String vName, String vivoId) {
        reportWithPackageInfo(stats, context, accountType, pkg, vName, vivoId, true);
    }

    public static void reportWithPackageInfo(HashMap<String, String> stats, Context context,
                                             int accountType, String pkg, String vName,
                                             boolean onlyInUnionVersion) {
        ReportInfoBuilder.report(stats, context, accountType, pkg, vName, null, onlyInUnionVersion);
    }

    public static void reportWithPackageInfo(HashMap<String, String> stats, Context context,
                                             int accountType, String pkg, String vName, String vivoId,
                                             boolean onlyInUnionVersion) {
        ReportInfoBuilder.report(stats, context, accountType, pkg, vName, vivoId, onlyInUnionVersion);

    }

    public static void reportPayOrder(final Context context, VivoPayInfo payInfo) {
        // appId is always put, even when null, while transNo and cpOrderNo are added only when
        // non-empty.
        HashMap<String, String> map = new HashMap<>();
        ReportInfoBuilder.appendDeviceIds(map, context);
        String productName = Device.getProductName();
        map.put(StringDecoder.decodeString(new byte[]{}, 172), productName);
        map.put(StringDecoder.decodeString(new byte[]{}, 204), StringDecoder.decodeString(new byte[]{}, 150));
        String appId = payInfo.getAppId();
        map.put(ByteXorDecoder.decode(new byte[]{}, 60), appId);
        String transNo = payInfo.getTransNo();
        if (!TextUtils.isEmpty(transNo)) {
            map.put(ByteXorDecoder.decode(new byte[]{}, 3), transNo);
        }

        String cpOrderNo = payInfo.getCpOrderNo();
        if (!TextUtils.isEmpty(cpOrderNo)) {
            map.put(StringDecoder.decodeString(new byte[]{}, 6), cpOrderNo);
        }

        String channelInfo = ChannelInfoManager.getInstance().getChannelInfo();
        map.put(ByteXorDecoder.decode(new byte[]{}, 218), channelInfo);
        map.put(ByteXorDecoder.decode(new byte[]{}, 51), StringDecoder.decodeString(new byte[]{}, 219));
        String payUrl = Urls.payUrl;

        // A load failure reports false with the error message. A success counts only when the
        // response is non-null and its code is exactly 200, in which case the current channel info
        // is sent as the message. Any other response reports false with its data cast to String,
        // or an empty string when the response is null.
        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                reportPayResult(context, false, error.getMessage());
            }

            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                if (response == null || response.getCode() != 200) {
                    String message = response == null ? "" : ((String) response.getData());
                    reportPayResult(context, false, message);
                } else {
                    reportPayResult(context, true, ChannelInfoManager.getInstance().getChannelInfo());
                }
            }
        };

        // message and code are copied only when their decoded keys are present; a null JSON object
        // yields null.
        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject obj) throws JSONException {
                if (obj != null) {
                    DataResponse response = new DataResponse();
                    if (obj.has(StringDecoder.decodeString(new byte[]{}, 162))) {
                        String message = obj.getString(StringDecoder.decodeString(new byte[]{}, 5));
                        response.setMessage(message);
                    }

                    if (obj.has(StringDecoder.decodeString(new byte[]{}, 206))) {
                        int code = obj.getInt(ByteXorDecoder.decode(new byte[]{}, 126));
                        response.setCode(code);
                    }

                    return response;
                }

                return null;
            }
        };

        // The map, parser and listener are handed to DataLoader; the outcome arrives only through
        // the listener above.
        DataLoader.load(payUrl, map, listener, parser);
    }

    // 空实现
    public static void reportEvent(Context context, String event) {}
}
