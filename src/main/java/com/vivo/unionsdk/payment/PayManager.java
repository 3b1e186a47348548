/*
 * Singleton that runs a payment through a web page and hands the outcome back to the caller.
 * startPay and startPayWithType clear per-payment state, store the callback and pay info, and
 * build a parameter map from the VivoPayInfo, the configured PayParams, the SDK version and the
 * debug flag. They then append the map to a base URL, open it through LoginManager and mark the
 * payment as running. setPayResult stores the outcome, and notifyPayResult passes it to the
 * callback, or passes a result with code -1 if none was stored, and then clears state. The
 * payParams set by applyPayParams or applyPayConfig outlive each payment until release.
 */
package com.vivo.unionsdk.payment;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.cookie2.CookieHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

public class PayManager {
    private static PayManager instance;

    /**
     * Survives reset and is cleared only by release; while null, fillPayParams adds nothing to the
     * URL.
     */
    private PayParams payParams;

    private VivoPayInfo payInfo;

    private VivoPayCallback callback;

    /**
     * Neither reset nor release touches this, so it carries over to every later payment.
     */
    private boolean debugMode;

    private boolean paying;

    /**
     * Written by setPayResult and read by notifyPayResult; the last call to setPayResult wins.
     */
    private OrderResultInfo resultInfo;

    /**
     * Kept after the page opens so reopenPayPage can load exactly the same URL.
     */
    private String payUrl;

    // Number of reopenings of the pay page; each one swallows one result notification
    private int pendingCount;

    /**
     * Only this accessor is synchronized; the other methods change shared fields without locking.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null){
            instance = new PayManager();
        }

        return instance;
    }

    /**
     * Clears per-payment state only: callback, payParams and debugMode are left as they are.
     */
    private void reset() {
        paying = false;
        resultInfo = null;
        payUrl = null;
        payInfo = null;
        pendingCount = 0;
    }

    public boolean isPaying(){
        return paying;
    }

    /**
     * Also drops payParams, so later payments carry no alias fields until a config is applied
     * again.
     */
    public void release() {
        reset();
        payParams = null;
    }

    private void reportPayStart(Context context) {
        String[] params = {};
        PayReporter.reportWithParams(context, StringDecoder.decode(new byte[]{}, 156), params);
    }

    /**
     * Replaces any earlier params with whatever the parser returns, including a null result.
     */
    public void applyPayParams(String urlParams) {
        payParams = CookieHelper.parseCookieOrder(urlParams);
    }

    public void applyPayConfig(PluginDetail pluginDetail) {
        // A null detail leaves both the existing payParams and the login info unchanged.
        if (pluginDetail == null){
            return;
        }
        payParams = new PayParams(
                pluginDetail.getAlias(),
                pluginDetail.getAlias(),
                pluginDetail.getDisplayName()
        );

        // The same plugin detail also sets the login info used by LoginManager.
        LoginManager.getInstance().setLoginInfo(pluginDetail);
    }

    public void startPay(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        // Runs first so a stored result or pending count from an earlier payment cannot reach this
        // one; vivoPayInfo is dereferenced and must not be null.
        reset();
        this.callback = callback;
        this.payInfo = vivoPayInfo;

        PayReporter.reportPayOrder(context, vivoPayInfo);

        // The map from toMapParams is changed in place; each put replaces any value already under
        // that key.
        Map<String, String> params = vivoPayInfo.toMapParams();
        String payType = StringDecoder.decode(new byte[]{}, 131);
        params.put(StringDecoder.decode(new byte[]{}, 56), payType);

        String amount = vivoPayInfo.getOrderAmount();
        params.put(StringDecoder.decode(new byte[]{}, 7), amount);
        String orderTitle = vivoPayInfo.getProductDesc();
        params.put(ByteXorDecoder.decode(new byte[]{}, 125), orderTitle);
        params.put(ByteXorDecoder.decode(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 90));

        // TextUtils.isEmpty treats both null and "" as empty, and either one selects the first
        // fixed entry.
        if (TextUtils.isEmpty(vivoPayInfo.getTransNo())) {
            params.put(ByteXorDecoder.decode(new byte[]{}, 21), ByteXorDecoder.decode(new byte[]{}, 92));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 88));
        }
        // Runs after the fixed entries, so a key it shares with them would overwrite theirs.
        fillPayParams(params);

        String sdkVer = Helpers.formatPackageVersion(context);
        params.put(StringDecoder.decode(new byte[]{}, 111), sdkVer);

        params.put(StringDecoder.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 88));
        
        String debug = debugMode?
                StringDecoder.decode(new byte[]{}, 93) :
                ByteXorDecoder.decode(new byte[]{}, 215);
        params.put(StringDecoder.decode(new byte[]{}, 59), debug);

        Map<String, String> vivoExtra =  vivoPayInfo.getExtraMap();
        // Forwards one extra value, and only when the caller's extra map has the checked entry.
        if (vivoExtra != null){
            if (vivoExtra.containsKey(ByteXorDecoder.decode(new byte[]{}, 151))){
                String proxyValue = vivoExtra.get(StringDecoder.decode(new byte[]{}, 133));
                params.put(StringDecoder.decode(new byte[]{}, 184), proxyValue);
            }
        }

        payUrl = UrlHelpers.appendParams(ByteXorDecoder.decode(new byte[]{}, 9), params);
        // Set only after the URL is fully built, right before the page is opened.
        paying = true;
        LoginManager.getInstance().openWebUrl(context, payUrl, 1);
        reportPayStart(context.getApplicationContext());
    }

    // Adds the values of the configured pay parameters, if any
    private void fillPayParams(Map<String, String> params){
        // Does nothing if either the map or the configured params are null.
        if (params != null && payParams != null){
            String alias = payParams.getAlias();
            params.put(ByteXorDecoder.decode(new byte[]{}, 156), alias);
            String pkgName = payParams.getName();
            params.put(ByteXorDecoder.decode(new byte[]{}, 168), pkgName);
            String appId = payParams.getDesc();
            params.put(ByteXorDecoder.decode(new byte[]{}, 169), appId);
        }
    }

    /**
     * Works like startPay, but also sends the channel as a decimal string (channel 3 becomes "3")
     * and forwards nothing from the extra map.
     */
    public void startPayWithType(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback callback, int channel){
        reset();
        this.callback = callback;
        this.payInfo = vivoPayInfo;

        PayReporter.reportPayOrder(context, vivoPayInfo);

        Map<String, String> params = vivoPayInfo.toMapParams();
        String cpPayChannel = StringDecoder.decode(new byte[]{}, 210);
        params.put(ByteXorDecoder.decode(new byte[]{}, 194), cpPayChannel);
        String payType = channel + "";
        params.put(StringDecoder.decode(new byte[]{}, 32), payType);

        String amount = vivoPayInfo.getOrderAmount();
        params.put(ByteXorDecoder.decode(new byte[]{}, 237), amount);
        String orderTitle = vivoPayInfo.getProductDesc();
        params.put(StringDecoder.decode(new byte[]{}, 48), orderTitle);
        params.put(StringDecoder.decode(new byte[]{}, 199), ByteXorDecoder.decode(new byte[]{}, 113));

        if (TextUtils.isEmpty(vivoPayInfo.getTransNo())) {
            params.put(ByteXorDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 255));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 65));
        }
        fillPayParams(params);

        String sdkVer = Helpers.formatPackageVersion(context);
        params.put(ByteXorDecoder.decode(new byte[]{}, 213), sdkVer);

        params.put(ByteXorDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 135));

        String debug = debugMode?
                StringDecoder.decode(new byte[]{}, 34) :
                StringDecoder.decode(new byte[]{}, 142);
        params.put(ByteXorDecoder.decode(new byte[]{}, 121), debug);

        payUrl = UrlHelpers.appendParams(ByteXorDecoder.decode(new byte[]{}, 56), params);
        paying = true;
        LoginManager.getInstance().openWebUrl(context, payUrl, 1);
        reportPayStart(context.getApplicationContext());
    }

    public void reopenPayPage(Activity context) {
        // Needs a built URL and a payment that has not been reset. Each reopen adds one to
        // pendingCount, so after two reopens the next two notifications return early and only the
        // third one is delivered.
        if (!TextUtils.isEmpty(payUrl) && payInfo != null){
            pendingCount++;
            LoginManager.getInstance().openWebUrl(context, payUrl, 1);
        }
    }

    public void setPayResult(int resultCode, String orderId, String transNo) {
        // After notifyPayResult has reset state, payInfo is null, so a result that arrives late is
        // dropped.
        if (payInfo == null || callback == null) {
            return;
        }

        String msg = StringDecoder.decode(new byte[]{}, 241) + resultCode
                + ByteXorDecoder.decode(new byte[]{}, 219) + orderId
                + ByteXorDecoder.decode(new byte[]{}, 34) + transNo;
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 196), msg);
        resultInfo =  new OrderResultInfo.Builder()
                .transNo(transNo)
                .cpOrderNumber(orderId)
                .productPrice(payInfo.getOrderAmount())
                .resultCode(resultCode).build();
    }

    public void notifyPayResult(Context context) {
        // Each earlier reopen uses up one notification here, so the result is not delivered for a
        // page that is being shown again.
        if (pendingCount > 0){
            pendingCount--;
            return;
        }

        // No result was set: report with result code -1
        if (resultInfo == null){
            // The fallback takes its transaction number, order number and price from the original
            // request.
            resultInfo =  new OrderResultInfo.Builder()
                    .transNo(payInfo.getTransNo())
                    .cpOrderNumber(payInfo.getCpOrderNo())
                    .productPrice(payInfo.getOrderAmount())
                    .resultCode(-1).build();
        }

        // The report uses the request's transaction number, which may differ from the one stored
        // by setPayResult.
        callback.onVivoPayResult(resultInfo.getResultCode(), resultInfo);
        reportPayResult(context, resultInfo.getResultCode(), payInfo.getTransNo());

        LOG.d(StringDecoder.decode(new byte[]{}, 66),
                StringDecoder.decode(new byte[]{}, 234) + resultInfo.getResultCode()
                        + ByteXorDecoder.decode(new byte[]{}, 189) + resultInfo.getTransNo());
        // Clearing state after delivery makes later setPayResult calls do nothing until a new
        // payment starts.
        reset();
    }

    private void reportPayResult(Context context, int resultCode, String transNo) {
        // The report sends a fixed label, then the result code as text, then the transaction
        // number, in that order.
        String[] params = { StringDecoder.decode(new byte[]{}, 163), String.valueOf(resultCode),
                transNo };
        PayReporter.reportWithParams(context, ByteXorDecoder.decode(new byte[]{}, 243), params);
    }

    public void setDebugMode(boolean enable) {
        // Read only when a pay URL is built, so it affects payments started after this call, not
        // one already open.
        this.debugMode = enable;
    }

}
