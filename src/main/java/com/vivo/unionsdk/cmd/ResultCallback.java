/*
 * Handles reply commands from the service app, keyed 50001 to 50019, by turning each reply's
 * string parameters into a call on VivoUnionManager. CommandClient registers one instance per
 * entry in KEYS, so each listed key has its own callback object and its own parameter map. Text
 * parameters are converted here: flags go through Boolean.parseBoolean, and numbers go through
 * Helpers.stringToInt with a default chosen for each case.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

public class ResultCallback extends Callback {

    public static final int LOGIN = 50001;
    public static final int LOGIN_CANCEL = 50002;
    public static final int LOGOUT = 50003;
    public static final int EXIT_CONFIRM = 50004;
    public static final int EXIT_CANCEL = 50005;
    public static final int PAY_RESULT = 50006;
    public static final int SIGN_PAY_RESULT = 50007;
    public static final int PAY_STATE = 50008;
    public static final int COMMAND_RESULT = 50009;
    public static final int MISS_ORDER = 50010;
    public static final int COMMUNITY = 50011;
    public static final int REAL_NAME_INFO = 50012;
    public static final int REAL_NAME_RESULT = 50013;
    public static final int SECRETARY_ENABLE = 50014;
    public static final int SECRETARY_MESSAGE = 50015;
    public static final int VIBRATE_STATUS = 50016;
    public static final int UNION_CALLBACK = 50017;
    public static final int ASSIST_POSITION = 50018;
    public static final int CLIENT_EVENT = 50019;

    /**
     * CommandClient reads this registration list, so a new key constant gets no callback until it
     * is added here.
     */
    static final int[] KEYS = {LOGIN, LOGIN_CANCEL, LOGOUT, EXIT_CONFIRM, EXIT_CANCEL, PAY_RESULT, SIGN_PAY_RESULT,
            PAY_STATE, COMMAND_RESULT, MISS_ORDER, COMMUNITY, REAL_NAME_INFO, REAL_NAME_RESULT, SECRETARY_ENABLE,
            SECRETARY_MESSAGE, VIBRATE_STATUS, UNION_CALLBACK, ASSIST_POSITION, CLIENT_EVENT};

    public ResultCallback(int commandKey) {
        super(commandKey);
    }

    @Override
    public void doExec(Context context, boolean success) {
        VivoUnionManager manager = VivoUnionManager.getInstance();
        switch (getCommandKey()) {
            // Login needs PluginDetail.create to build an account from the params. When it returns
            // null, the reply is logged and dropped before anything is registered.
            case LOGIN:
                PluginDetail detail = PluginDetail.create(getParams());
                if (detail == null) {
                    LOG.w("ResultCallback", "login without account");
                    return;
                }
                // Both name and open id come from the openId parameter. The account is registered
                // under this app's package before the manager is told, with the silent flag and
                // msg passed along.
                detail.setName(getParam("openId"));
                detail.setOpenId(getParam("openId"));
                detail.setAuthToken(getParam("authToken"));
                detail.setSessionId(getParam("sessionId"));
                PluginRegistry.getInstance().register(context.getPackageName(), detail, null);
                manager.loginAccountWithFlag(detail, flag("silent"), getParam("msg"));
                break;
            case LOGIN_CANCEL:
                manager.onLoginCanceled(getParam("reason"));
                break;
            case LOGOUT:
                // Passes -1 as the default to stringToInt for the logout code.
                manager.onAccountLogout(number("code", -1));
                break;
            case EXIT_CONFIRM:
                manager.confirmExit(getParam("pkgName"));
                break;
            case EXIT_CANCEL:
                manager.cancelExit(getParam("pkgName"));
                break;
            case PAY_RESULT:
                // The result code is parsed with the default -100, while the raw code string is
                // also passed separately, together with the useCpOrderNo flag.
                OrderResultInfo orderInfo = new OrderResultInfo.Builder().transNo(getParam("transNo"))
                        .cpOrderNumber(getParam("cpOrderNumber")).productPrice(getParam("productPrice"))
                        .resultCode(number("code", -100)).build();
                manager.onPayResultWithCode(orderInfo, getParam("code"), flag("useCpOrderNo"));
                break;
            case SIGN_PAY_RESULT:
                manager.handleSignPayResult(getParam("code"), getParam("cpAgreementNo"), getParam("extData"));
                break;
            case PAY_STATE:
                manager.updateAssistState(number("state", -1), flag("intervene"));
                break;
            case COMMAND_RESULT:
                manager.updateAssistFlags(flag("success"), flag("retry"), number("result", -1));
                break;
            case MISS_ORDER:
                manager.onMissOrderEvent(getParam("data"));
                break;
            case COMMUNITY:
                manager.onCommunityResult(flag("success"), getParam("code"), getParam("msg"));
                break;
            case REAL_NAME_INFO:
                manager.onRealNameInfo(flag("adult"), number("age", -1));
                break;
            case REAL_NAME_RESULT:
                manager.onRealNameResult(getParam("result"), getParam("msg"));
                break;
            case SECRETARY_ENABLE:
                manager.onSecretaryEnable(flag("enable"), number("code", -1));
                break;
            case SECRETARY_MESSAGE:
                manager.notifySecretary(number("count", 0));
                break;
            case VIBRATE_STATUS:
                manager.onVibrateStatus(number("status", -1));
                break;
            case UNION_CALLBACK:
                manager.onCallbackResult(getParam("name"), getParam("data"), getParam("result"));
                break;
            case ASSIST_POSITION:
                // Coordinates use 0 as their default, like the secretary count, whereas most other
                // numeric cases here use -1.
                manager.setAssistViewPosition(number("x", 0), number("y", 0));
                break;
            case CLIENT_EVENT:
                manager.onClientEvent(getParam("data"));
                break;
            // Keys outside this switch are ignored, which matters only for an instance built with
            // a key that is not in the list.
            default:
                break;
        }
    }

    /**
     * Boolean.parseBoolean yields true only for the text true, in any letter case. A null, empty
     * or any other value yields false.
     */
    private boolean flag(String key) {
        return Boolean.parseBoolean(getParam(key));
    }

    /**
     * Delegates to Helpers.stringToInt with a default chosen by the caller; for example,
     * number("code", -1) is used for logout.
     */
    private int number(String key, int defValue) {
        return Helpers.stringToInt(getParam(key), defValue);
    }
}
