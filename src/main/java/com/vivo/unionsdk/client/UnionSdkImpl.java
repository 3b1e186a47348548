/*
 * Implements the SDK client's operations on top of shared managers. Login runs on a worker thread,
 * payment goes to PayManager and account state to LoginManager, while real-name status is fetched
 * over the network and turned into a callback. initSdk must run first in the main process, because
 * it stores the context, app id and start time that the exit dialog, order queries and handler
 * registration rely on; in another process it stops after the base setup. Missed-order work needs
 * registerOrderResultEventHandler first, and those requests are posted to the UI thread. Several
 * calls send events through PayReporter, and a few features answer with fixed refusals.
 */
package com.vivo.unionsdk.client;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.cookie2.CookieHelper;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.payment.PayManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnionSdkImpl extends BaseSdkClient {
    /**
     * Set only by registerOrderResultEventHandler and null until then, which makes
     * queryOrderResult throw and reportOrderComplete return without doing anything.
     */
    private MissOrderManager missOrderHandler;

    /**
     * Context, appId and initTime are filled only by initSdk in the main process; until then
     * initTime stays 0, so an exit duration would equal the current clock value.
     */
    private Context context;
    private String appId;
    private long initTime;

    /**
     * 在工作线程执行登录任务
     */
    @Override
    public void login(final Activity activity) {
        ThreadUtils.runOnWorkerThread(new LoginTask(this, activity));
    }

    /**
     * 注册账号回调
     */
    @Override
    public void registerAccountCallback(final Activity context, final VivoAccountCallback callback) {
        LoginManager.getInstance().registerCallback(context, callback);
    }

    @Override
    public void getRealNameInfo(final Activity context, final VivoRealNameInfoCallback callback) {
        // The request parameters start with the display name and open id read from the stored
        // cookie, and the general account parameters are added to them afterwards.
        HashMap<String, String> params = new HashMap<String, String>();

        String cookiePkg = com.vivo.unionsdk.Urls.COOKIE_URL;
        PluginDetail detail = CookieHelper.parseCookieInfo(cookiePkg);

        final String accountId = detail.getDisplayName();
        params.put(ByteXorDecoder.decode(new byte[]{}, 198), accountId);

        final String openId = detail.getOpenId();
        params.put(ByteXorDecoder.decode(new byte[]{}, 18), openId);

        UrlHelpers.appendAccountGeneralParams(context, params);

        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                // The cast holds because the parser below returns only RealNameInfo objects;
                // success is passed on only for a verified response, and every other outcome,
                // including a load failure, reaches the callback as onGetRealNameInfoFailed with
                // no detail.
                RealNameInfo info = (RealNameInfo) response;
                int realNameStatus = info.getRealNameStatus();
                boolean isVerified = info.isRealNameVerified();

                if (isVerified) {
                    callback.onGetRealNameInfoSucc(true, realNameStatus);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }


            @Override
            public void onDataLoadFailed(LoadError error) {
               callback.onGetRealNameInfoFailed();
            }
        };

        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject data) {
                RealNameInfo info = new RealNameInfo();
                // Both the result code and the status are stored, so that isRealNameVerified can
                // judge them together.
                int resultCode = JsonParser.getInt(data, ByteXorDecoder.decode(new byte[]{}, 99));
                info.setResultCode(resultCode);
                int realNameStatus = JsonParser.getInt(data, ByteXorDecoder.decode(new byte[]{}, 92));
                info.setRealNameStatus(realNameStatus);
                return info;
            }
            @Override
            public boolean ignorResultCodeCheck() {
                // 返回码由 RealNameInfo.isRealNameVerified() 判断
                return true;
            }
        };

        DataLoader.load(StringDecoder.decode(new byte[]{}, 169), params, listener, parser);
    }

    @Deprecated
    @Override
    public void fillRealNameInfo(Activity context, FillRealNameCallback callback) {
    }

    @Override
    public PluginDetail getUserInfo(final String accessToken) {
        return LoginManager.getInstance().getLoginInfo();
    }

    @Override
    public void payV2(Activity context, VivoPayInfo payInfo, VivoPayCallback callback) {
        PayManager.getInstance().startPay(context, payInfo, callback);
    }

    @Override
    public void payNowV2(Activity context, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        PayManager.getInstance().startPayWithType(context, payInfo, callback, payType);
    }

    @Override
    public void initSdk(Context context, String cpAppId, Map<String, String> configInfo, SdkInitCallback callback, InitCallback callback1) {

        // isOtherProcess and this.configInfo are inherited, so the base setup has to run before
        // either is read below.
        super.initSdk(context, cpAppId, configInfo, callback, callback1);

        // 若运行在其他进程，则不作处理
        if (isOtherProcess) {
            LOG.d(StringDecoder.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 11));
            // Returning here leaves context, appId and initTime unset, so
            // registerOrderResultEventHandler will throw in such a process.
            return;
        }
        LoginManager.getInstance().init(context, this.configInfo);

        this.context = context;
        this.appId = cpAppId;
        PluginRegistry.getInstance().init(this.context);
        // The start time is reported now and is read again by the exit dialog to work out the
        // session length.
        initTime = System.currentTimeMillis();

        HashMap<String, String> infoMap = new HashMap<String, String>();
        String beginTime = String.valueOf(initTime);
        infoMap.put(StringDecoder.decode(new byte[]{}, 223), beginTime);
        infoMap.put(ByteXorDecoder.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 164));
        infoMap.put(ByteXorDecoder.decode(new byte[]{}, 126), ByteXorDecoder.decode(new byte[]{}, 15));
        PayReporter.reportWithPackageInfo(infoMap, this.context, 1, this.context.getPackageName(), null);
    }

    @Override
    public void recharge(android.app.Activity context, VivoRechargeInfo rechargeInfo, VivoPayCallback callback) {
        // No recharge is started; the callback gets -11 at once, with no data.
        int retCode = -11;
        callback.onVivoPayResult(retCode, null);
    }

    /**
     * 退出sdk
     */
    @Override
    public void exit(Activity activity, final VivoExitCallback callback) {
        // With a null activity or a null callback, no dialog is shown and no callback fires.
        if (activity != null && callback != null) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(ByteXorDecoder.decode(new byte[]{}, 64)).setNegativeButton(StringDecoder.decode(new byte[]{}, 156), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    callback.onExitCancel();
                }
            }).setPositiveButton(StringDecoder.decode(new byte[]{}, 252), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, the dialog closes, the game is told, payment resources are
                    // released, and then the end time and duration are reported; for example, init
                    // at 1,000 ms and confirm at 61,000 ms gives a duration of 60000.
                    dialog.cancel();
                    callback.onExitConfirm();
                    PayManager.getInstance().release();

                    long interval = System.currentTimeMillis() - initTime;
                    HashMap<String, String> infoMap = new HashMap<String, String>();
                    String endTime = String.valueOf(System.currentTimeMillis());
                    infoMap.put(StringDecoder.decode(new byte[]{}, 13), endTime);
                    infoMap.put(ByteXorDecoder.decode(new byte[]{}, 157), ByteXorDecoder.decode(new byte[]{}, 196));

                    String durTime = String.valueOf(interval);
                    infoMap.put(ByteXorDecoder.decode(new byte[]{}, 220), durTime);

                    PayReporter.reportWithPackageInfo(infoMap, context, 1, context.getPackageName(), null);
                }
            }).setCancelable(false).create();
            // Neither the back key nor a touch outside can close the dialog, so it ends only
            // through one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // Every jump type gets the same short toast, shown with the context stored by initSdk.
        Toast.makeText(context, ByteXorDecoder.decode(new byte[]{}, 176), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback callback) {
        // Community info is always reported as unavailable, with empty strings.
        callback.onCommunityResult(false, "", "");
    }


    @Override
    public void queryOrderResult(final String orderNo) {
        if(missOrderHandler == null) {
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{}, 218));
        }
        // The outer instance is captured so that the posted task reads appId at the time it runs.
        final UnionSdkImpl unionSdk = this;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                missOrderHandler.requestOrderState(orderNo, unionSdk.appId);
            }
        });

        // The report is sent right away, before the posted request has necessarily run.
        PayReporter.reportWithParams(this.context, StringDecoder.decode(new byte[]{}, 133));
    }

    @Override
    public void registerOrderResultEventHandler(final Context context, final MissOrderEventHandler handler) {
        // A null context means initSdk has not finished in this process, so registration is
        // refused with an exception even before the process check.
        if (this.context == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 250));
        }
        // 若运行在其他进程，则不作处理
        if (isOtherProcess) {
            return;
        }
        // Registering again replaces the earlier manager and its handler.
        missOrderHandler = new MissOrderManager(this.context, handler);
        PayManager.getInstance().setDebugMode(true);
    }

    @Override
    public void reportOrderComplete(final List<String> orderNoList, boolean unionPay) {
        if (missOrderHandler == null) {
            return;
        }
        final UnionSdkImpl unionSdk = this;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                missOrderHandler.uploadMissOrders(orderNoList, unionSdk.appId);
            }
        });

        // Order numbers are joined with a separator placed only between items; for example, [A, B,
        // C] gives A, separator, B, separator, C, and a single item gives just that item.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < orderNoList.size(); i++) {
            stringBuilder.append(orderNoList.get(i));
            if (i < orderNoList.size() - 1) {
                stringBuilder.append(StringDecoder.decode(new byte[]{}, 109));
            }
        }
        // The match check runs on the calling thread, possibly before the posted upload has run.
        boolean result = missOrderHandler.hasMatchingOrder(orderNoList);
        // An empty list, or one holding only empty strings, leads to no report.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            PayReporter.reportWithParams(this.context, ByteXorDecoder.decode(new byte[]{}, 91),
                    result ? ByteXorDecoder.decode(new byte[]{}, 145) : ByteXorDecoder.decode(new byte[]{}, 8), stringBuilder.toString());
        }
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        // The status passed back is the fixed value 3, whatever the device is doing.
        callback.onReceivedVibrateStatus(3);
    }

    /*
     * 不支持秘书模式
     */
    @Override
    public void registerSecretaryHandler(final Context context, final SecretaryHandler handler) {
        if (handler == null) {
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{}, 201));
        }
        // Any non-null handler is told that the mode is off, with code 4.
        handler.onSecretaryEnable(false, 4);
    }

    /**
     * Response that holds the two values parsed from the real-name request; its private
     * constructor means only code inside UnionSdkImpl can create it.
     */
    public static class RealNameInfo extends DataResponse {

        public int realNameStatus;
        public int resultCode;

        private RealNameInfo() {
        }

        public void setRealNameStatus(final int result) {
            realNameStatus = result;
        }

        public int getRealNameStatus() {
            return realNameStatus;
        }

        public boolean isRealNameVerified() {
            // Verification needs both conditions, a code of 200 and a status other than -1; for
            // example, 200 with 0 gives true, 200 with -1 gives false, and 500 with 0 gives false.
            return resultCode == 200 && realNameStatus != -1;
        }

        public void setResultCode(int code) {
            resultCode = code;
        }
    }
}
