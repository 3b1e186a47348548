/*
 * Tracks one payment or account-center request at a time and decides, from the client app's
 * version code and cached config values, whether to end it through finishPay, hand it back to the
 * caller with true, or route it through a JumpCommand or a client page jump. The start methods
 * store mode, activity, pay info and callback in fields. handleCommandResult, onResume and
 * finishPay later read those fields and either replay the request through VivoUnionManager
 * (dispatchPayResult) or report a failure (reportPayFailure). Both of those end with resetState,
 * so a stored request is replayed or failed at most once.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.AccountController;
import com.vivo.unionsdk.auth.PluginConnection;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

/**
 * 支付处理
 */
public class PayProcessor {
    /**
     * Application context, used for version lookups, toasts and as the jump target package, so no
     * stored reference depends on a single activity's lifetime.
     */
    private final Context appContext;

    /**
     * Activity of the current request; finishPay and dispatchPayResult only log an error while
     * this is null.
     */
    private Activity hostActivity;

    /**
     * Selects the branch in dispatchPayResult and reportPayFailure: -1 none, 0 set by
     * startCommandPay, 1 by startPay, 2 by startJumpPay.
     */
    private int payMode = -1;
    private VivoPayInfo payInfo;
    private VivoPayCallback payCallback;
    /**
     * Set by startPay so a second startPay returns true at once; cleared by clearInProgress or by
     * case 1 of reportPayFailure.
     */
    private boolean payInProgress = false;
    /**
     * Holds the paymode argument of startJumpPay, which is later passed to startPayWithMode.
     */
    private int requestCode = -1;
    /**
     * Set by startCommandPay so a second call returns true at once; cleared by clearInProgress or
     * by case 0 of reportPayFailure.
     */
    private boolean commandPending = false;
    /**
     * Set after a successful command result so the next onResume replays the request; every start
     * method clears it first.
     */
    private boolean pendingResume = false;

    public PayProcessor(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Clears only the stored request; the in-progress flags survive unless the version lookup
     * gives zero or less, so a repeated start call still sees the pending request.
     */
    private void resetState() {
        payMode = -1;
        payInfo = null;
        payCallback = null;
        requestCode = -1;
        hostActivity = null;
        if (Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 69)) <= 0) {
            clearInProgress();
        }
    }

    /**
     * True only for a version code from 0 to 599 on a vivo device, e.g. 599 gives true and 600 or
     * a negative lookup gives false.
     */
    private boolean isLegacyVivoVersion() {
        int code = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 105));
        if (code < 0) {
            return false;
        }
        return code < 600 && Helpers.isVivoMobile();
    }

    public void clearInProgress() {
        commandPending = false;
        payInProgress = false;
    }

    /* 启动命令支付流程：
     * 已在命令流程中或为旧版本时返回true；
     * 客户端版本不满足条件时结束流程，否则按版本返回true或发送JumpCommand。
     */
    public boolean startCommandPay(Activity activity, int paymode) {
        String baseLog = ByteXorDecoder.decode(new byte[]{}, 138) + paymode + StringDecoder.decode(new byte[]{}, 103) + activity;
        LOG.i(StringDecoder.decode(new byte[]{}, 114), baseLog);

        //支付流程中相关属性恢复默认值
        resetState();
        //命令执行流程中，activity生命周期相关标志位
        pendingResume = false;
        //已在命令流程中或为旧版本时直接返回
        if (commandPending || isLegacyVivoVersion()) {
            return true;
        }
        //设置正在command 支付流程中标志位
        commandPending = true;
        // Mode 0 makes a later dispatchPayResult open the account center for hostActivity.
        payMode = 0;
        hostActivity = activity;

        int vivoAppVersionCode = Helpers.getAppVersionCode(appContext, ByteXorDecoder.decode(new byte[]{}, 54));
        String minVivoAppVersionStr = ConfigManager.getInstance().getCacheValue(ByteXorDecoder.decode(new byte[]{}, 185), "");

        String isForceUpdateStr = ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 225), "");

        boolean isForceUpdate = Boolean.parseBoolean(isForceUpdateStr);
        // Left at -1 when the config value is empty or not a number, so the forced-update clause
        // below cannot hold, since negative codes are caught by the first clause.
        int minVivoAppVersion = -1;

        if (!TextUtils.isEmpty(minVivoAppVersionStr)) {
            try {
                minVivoAppVersion = Integer.parseInt(minVivoAppVersionStr);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 27), ByteXorDecoder.decode(new byte[]{}, 178), e);
            }
        }

        // && binds tighter than ||. For example, paymode 0 with code 5 ends the flow, as does a
        // non-vivo device at 700 with a minimum of 800 and forced update true; paymode 1 on vivo
        // at 300 passes every clause.
        boolean shouldPay = vivoAppVersionCode < 0
                || paymode == 0 && vivoAppVersionCode < 9
                || paymode == 2 && vivoAppVersionCode < 600
                || !Helpers.isVivoMobile() && vivoAppVersionCode < 600
                || !Helpers.isVivoMobile() && vivoAppVersionCode < minVivoAppVersion && isForceUpdate;
        // finishPay(0, true) either jumps to the client page with the intervene flag or, if the
        // activity is finishing, reports failure for mode 0.
        if (shouldPay) {
            finishPay(0, true);
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 202), ByteXorDecoder.decode(new byte[]{}, 186));
            return false;
        }
        // Reached only on a vivo device with a code below 600; returns true while commandPending
        // stays set.
        if (vivoAppVersionCode < 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 231), ByteXorDecoder.decode(new byte[]{}, 222));
            return true;
        }
        if (vivoAppVersionCode >= 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 184));
            // The command uses the fixed code 25 with the host app's package; this path returns
            // false.
            sendJumpCommand(activity);
        }
        return false;
    }

    public boolean checkCommandVersion(Activity activity) {
        // Stored first so that finishPay has an activity to jump from or to report against.
        hostActivity = activity;
        //判断客户端版本
        if (Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 253)) < 3370) {
            finishPay(0, true);
            return false;
        }
        return true;
    }

    public boolean canUseCommandPay() {
        // Each of these three checks asks CommandClient whether the client app declares a named
        // ability, and returns its answer unchanged.
        if (CommandClient.getInstance().checkApkAbility(ByteXorDecoder.decode(new byte[]{}, 61))) {
            return true;
        }
        return false;
    }

    public boolean canUseNewPay() {
        if (CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 225))) {
            return true;
        }
        return false;
    }

    public boolean canUseWithholdPay() {
        if (CommandClient.getInstance().checkApkAbility(ByteXorDecoder.decode(new byte[]{}, 144))) {
            return true;
        }
        return false;
    }

    public void onResume() {
        String baseLog = StringDecoder.decode(new byte[]{}, 176) + payMode + ByteXorDecoder.decode(new byte[]{}, 123) + pendingResume;
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 42), baseLog);
        // Replays the request at most once per successful command, because the flag is cleared
        // whether or not it was set.
        if (pendingResume) {
            dispatchPayResult();
        }
        pendingResume = false;
    }

    private void sendJumpCommand(Activity activity) {
        JumpCommand command = new JumpCommand(activity,
                25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
    }

    /* 按当前支付模式重新发起对应流程，然后重置支付状态。
     * 当前Activity为空时只打印错误日志。
     */
    private void dispatchPayResult() {
        String baseLog = StringDecoder.decode(new byte[]{}, 27) + payMode;
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 8), baseLog);
        // Returning here skips resetState, so the stored request stays in place.
        if (hostActivity == null) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 219), ByteXorDecoder.decode(new byte[]{}, 19));
            return;
        }
        //直接走支付
        switch (payMode) {
            case 0:
                VivoUnionManager.getInstance().openAccountCenter(hostActivity);
                break;
            case 1:
                VivoUnionManager.getInstance().startPay(hostActivity, payInfo, payCallback);
                break;
            case 2:
                VivoUnionManager.getInstance().startPayWithMode(hostActivity, payInfo, payCallback, requestCode);
                break;
            default:
                break;
        }
        // Clearing after the replay keeps the same pay info and callback from being replayed
        // again.
        resetState();
    }

    public boolean startPay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int paymode) {
        resetState();
        pendingResume = false;
        // An early true leaves payMode and the stored request untouched, which is also the case
        // when canFallbackPay holds.
        if (payInProgress || canFallbackPay(paymode)) {
            return true;
        }
        payInProgress = true;
        payMode = 1;
        this.hostActivity = activity;
        this.payInfo = vivoPayInfo;
        this.payCallback = vivoPayCallback;

        int vivoAppVersionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 22));

        String minVivoAppVersionStr = ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 21), "");
        String isForceUpdateStr = ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 49), "");
        boolean isForceUpdate = Boolean.parseBoolean(isForceUpdateStr);
        int minVivoAppVersion = -1;

        if (!TextUtils.isEmpty(minVivoAppVersionStr)) {
            try {
                minVivoAppVersion = Integer.parseInt(minVivoAppVersionStr);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 223), ByteXorDecoder.decode(new byte[]{}, 46), e);
            }
        }

        // Example: an order number with code 1700 ends the flow, as does a withhold pay at 2000; a
        // withhold pay at 2110 or higher passes this check.
        if (vivoPayInfo != null && (!TextUtils.isEmpty(vivoPayInfo.getCpOrderNo()) && vivoAppVersionCode < 1800 || vivoPayInfo.isWithHoldPay() && vivoAppVersionCode < 2110)) {
            finishPay(0, true);
            return false;
        }
        boolean shouldPay = vivoAppVersionCode < 0
                || paymode == 0 && vivoAppVersionCode < 9
                || paymode == 2 && vivoAppVersionCode < 600
                || !Helpers.isVivoMobile() && vivoAppVersionCode < 600
                || !Helpers.isVivoMobile() && vivoAppVersionCode < minVivoAppVersion && isForceUpdate;
        if (shouldPay) {
            finishPay(0, true);
            LOG.i(StringDecoder.decode(new byte[]{}, 63), ByteXorDecoder.decode(new byte[]{}, 154));
            return false;
        }

        // Reached only on a vivo device with a code below 600 and not caught above; returns true
        // with payInProgress still set.
        if (vivoAppVersionCode < 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 64), StringDecoder.decode(new byte[]{}, 129));
            return true;
        }
        if (vivoAppVersionCode >= 600) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 110));
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * Same pattern as checkCommandVersion with a threshold of 4200.
     */
    public boolean checkJumpVersion(Activity activity) {
        hostActivity = activity;


        if (Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 81)) < 4200) {
            finishPay(0, true);
            return false;
        }
        return true;
    }

    public boolean supportsPayV2(Context context) {
        // Uses the passed context rather than appContext; true from 5320 upward, so a negative
        // lookup gives false.
        int versionCode = Helpers.getAppVersionCode(context, ByteXorDecoder.decode(new byte[]{}, 86));
        return versionCode >= 5320;
    }

    /* 跳转支付流程：
     * 客户端版本过低且存在顶层Activity时，保存支付参数并跳转到客户端页面，返回false；
     * 否则打印日志并返回true。
     */


    public boolean startJumpPay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int paymode, int orientation, boolean isHiddenActionBar) {
        //命令执行流程中，activity生命周期相关标志位
        resetState();
        // Unlike the other start methods, this path neither checks nor sets commandPending or
        // payInProgress.
        pendingResume = false;

        //打印客户端版本号
        int vivoAppVersionCode = Helpers.getAppVersionCode(appContext, ByteXorDecoder.decode(new byte[]{}, 147));
        String baseLog = StringDecoder.decode(new byte[]{}, 65) + vivoAppVersionCode;
        LOG.i(StringDecoder.decode(new byte[]{}, 243), baseLog);
        //判断高低版本适配
        boolean isBelowVersion = false;
        if ((vivoPayInfo != null && !TextUtils.isEmpty(vivoPayInfo.getCpOrderNo()) && vivoAppVersionCode < 1800)) {
            isBelowVersion = true;
        }

        // Also catches negative lookups, so any code below 21 counts as below version.
        if (vivoAppVersionCode < 21) {
            isBelowVersion = true;
        }

        if (vivoAppVersionCode < 600 && !Helpers.isVivoMobile()) {
            isBelowVersion = true;
        }
        // Example: a vivo device at 1200 without an order number counts as below version only when
        // the action bar is hidden.
        if (vivoAppVersionCode < 1500 && isHiddenActionBar) {
            isBelowVersion = true;
        }


        Activity topActivity = VivoUnionManager.getInstance().getTopActivity();
        // Needs a top activity from VivoUnionManager; the jump starts from that activity, while
        // hostActivity stays the caller's activity for later replay.
        if (isBelowVersion && topActivity != null) {
            payMode = 2;
            hostActivity = activity;
            payInfo = vivoPayInfo;
            payCallback = vivoPayCallback;
            requestCode = paymode;
            Context context = appContext;
            HashMap<String, String> params = new HashMap<String, String>();

            // The version parameter is the fixed value 26, and the auth-token flag is always true.
            String version = String.valueOf(26);
            params.put(ByteXorDecoder.decode(new byte[]{}, 30), version);

            String isAuthToken = String.valueOf(true);
            params.put(ByteXorDecoder.decode(new byte[]{}, 186), isAuthToken);

            String url = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 244), params);
            String targetPack = context.getPackageName();
            JumpUtils.jumpToClientActivity(topActivity, url, targetPack, null);
            return false;
        }

        String baseLog2 = ByteXorDecoder.decode(new byte[]{}, 225) + isBelowVersion + ByteXorDecoder.decode(new byte[]{}, 190) + topActivity;
        LOG.w(StringDecoder.decode(new byte[]{}, 61), baseLog2);
        return true;
    }

    /**
     * paySuccess 0 or 101 with a live activity jumps to a client page carrying the intervene flag;
     * any other value, or a finishing activity, reports failure when intervene is true and replays
     * otherwise, e.g. finishPay(5, false) calls dispatchPayResult.
     */
    public void finishPay(int paySuccess, boolean intervene) {
        if (hostActivity == null) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 19));
            return;
        }
        // Read once, so the jump below uses hostActivity as its source only if it was not
        // finishing at this point.
        boolean isFinishing = hostActivity.isFinishing();
        String baseLog = StringDecoder.decode(new byte[]{}, 33) + paySuccess + ByteXorDecoder.decode(new byte[]{}, 235) + intervene + ByteXorDecoder.decode(new byte[]{}, 38) + payMode + StringDecoder.decode(new byte[]{}, 46) + isFinishing;
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 183), baseLog);

        // The jump branch does not reset state, so the stored request stays available for a later
        // result or resume.
        if (!isFinishing && (paySuccess == 0 || paySuccess == 101)) {
            Activity tartgetActivity = hostActivity;
            Context context = appContext;
            HashMap<String, String> params = new HashMap<String, String>();

            String resultValue = String.valueOf(26);
            params.put(ByteXorDecoder.decode(new byte[]{}, 110), resultValue);

            String timeOutParams = String.valueOf(intervene);
            params.put(ByteXorDecoder.decode(new byte[]{}, 231), timeOutParams);
            String url = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 56), params);
            String targetPackage = context.getPackageName();
            JumpUtils.jumpToClientActivity(tartgetActivity, url, targetPackage, null);
        } else {
            if (intervene) {
                reportPayFailure();
            } else {
                dispatchPayResult();
            }
        }
    }

    /* 处理命令执行结果：
     * 未成功时按retry通知失败或重新分发，不重试时记录当前时间；
     * 成功时若当前通道为PluginConnection则立即分发，并标记在onResume时分发。
     */
    public void handleCommandResult(boolean commandSuccess, boolean retry, int actionResult) {
        String baseLog = ByteXorDecoder.decode(new byte[]{}, 145) + commandSuccess + ByteXorDecoder.decode(new byte[]{}, 151) + retry + ByteXorDecoder.decode(new byte[]{}, 82) + actionResult;
        LOG.i(StringDecoder.decode(new byte[]{}, 182), baseLog);
        // On failure, retry selects a failure report and no retry selects a replay; both clear the
        // stored request.
        if (!commandSuccess) {
            //支付命令执行结束
            if (retry) {
                reportPayFailure();
            } else {
                dispatchPayResult();
            }
            // The time is recorded only for a failure without retry, after the replay has run.
            if (!retry) {
                AccountController.getInstance(appContext).recordTime(System.currentTimeMillis());
            }
        } else {
            // With a PluginConnection auth task the replay runs now and pendingResume is still
            // set; the next onResume then finds hostActivity cleared and only logs.
            if (VivoUnionManager.getInstance().getAuthTask() instanceof PluginConnection) {
                dispatchPayResult();
            }
            pendingResume = true;
        }
    }

    /* 按当前支付模式通知失败结果、清除进行中标志并弹出提示，最后重置支付状态。
     */
    private void reportPayFailure() {
        // Each mode reports a -1 result or a login cancel and shows a short toast; mode 2 clears
        // no flag because startJumpPay never sets one.
        switch (payMode) {
            case 0:
                VivoUnionManager.getInstance().onLoginCanceled(ByteXorDecoder.decode(new byte[]{}, 169));
                commandPending = false;
                Toast.makeText(appContext, ByteXorDecoder.decode(new byte[]{}, 223), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                VivoUnionManager.getInstance().notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
                payInProgress = false;
                Toast.makeText(appContext, ByteXorDecoder.decode(new byte[]{}, 234), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                VivoUnionManager.getInstance().notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), payCallback);
                Toast.makeText(appContext, StringDecoder.decode(new byte[]{}, 86), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        resetState();
    }

    /**
     * True only for paymode 0 on a vivo device with 9 <= code < 600; e.g. code 300 makes startPay
     * return true without storing the request, while a negative lookup gives false.
     */
    private boolean canFallbackPay(int paymode) {
        //版本是否支持跳装支付
        int vivoAppVersionCode = Helpers.getAppVersionCode(appContext, ByteXorDecoder.decode(new byte[]{}, 108));
        if (vivoAppVersionCode < 0) {
            return false;
        }
        return paymode == 0 && vivoAppVersionCode < 600 && vivoAppVersionCode >= 9 && Helpers.isVivoMobile();
    }
}
