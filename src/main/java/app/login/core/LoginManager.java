/*
 * Keeps one shared login state: it starts the account SDK login, forwards each account event to
 * two listeners, and delivers an openId to queued result callbacks. Callers queue a callback with
 * addCallback. dispatchOpenId later sends the current openId, falling back to a stored value, to
 * each queued callback and then drops that callback. agreePrivacy tells the SDK about consent only
 * once the ad SDK holder reports it; after that first success, later calls only log and return.
 */
package app.login.core;

import app.assetloader.HandlerUtils;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.sdk.callback.account.ResultCallback;
import app.sdk.callback.account.VivoAccountListener;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager {
    public static LoginManager instance;
    public boolean privacyAgreed;
    public String openId;
    /**
     * Pending openId listeners. The copy-on-write list lets dispatchOpenId remove entries while it
     * loops over a snapshot.
     */
    public CopyOnWriteArrayList<ResultCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * A second, shared receiver of every account event, called after the listener passed to login.
     */
    public VivoAccountListener loginCallback;

    public static LoginManager getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance is set, and
        // the test inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) instance = new LoginManager();
            }
        }

        return instance;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void addCallback(ResultCallback callback) {
        // A callback that is already queued is not added twice, but the delivery below still runs.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        //openId为null，也需要回调
        boolean loadSuccess = KvStore.getBoolean(ByteXorDecoder.decode(new byte[]{}, 245), false);
        // When the stored flag is true, the openId is delivered at once; otherwise delivery is
        // delayed.
        if (loadSuccess) {
            dispatchOpenId(openId);
            return;
        }

        //2s后试运行回调
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchOpenId(openId);
            }
        }, 2000L);
    }

    /**
     * The listener is registered before login is started, so it is in place for any event the
     * login call triggers.
     */
    public void login(Activity activity, VivoAccountListener callback) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 73), ByteXorDecoder.decode(new byte[]{}, 75));
        //vivo登录
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            /**
             * 登录回调
             * @param openId        openId值
             * @param userName      用户名
             * @param authToken     token值
             */
            @Override
            public void onVivoAccountLogin(String openId, String userName, String authToken) {
                String msg = ByteXorDecoder.decode(new byte[]{}, 214) + userName;
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 170), msg);
                // Packs the three login values into a LoginResult; checkResult hands it back
                // unchanged.
                LoginResult data = new LoginResult();
                data.setUserName(userName);
                data.setAuthToken(authToken);
                data.setOpenId(openId);
                checkResult(data);
                // The per-call listener runs before the shared loginCallback; either one may be
                // null and is then skipped.
                if (callback != null) {
                    callback.onVivoAccountLogin(openId, userName, authToken);
                }
                if(loginCallback != null) {
                    loginCallback.onVivoAccountLogin(openId, userName, authToken);
                }
            }

            /**
             * 取消登录
             */
            @Override
            public void onVivoAccountLoginCancel() {
                // A cancel is only logged and forwarded, in the same order, with the per-call
                // listener first.
                LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 72), ByteXorDecoder.decode(new byte[]{}, 190));
                if (callback != null) {
                    callback.onVivoAccountLoginCancel();
                }
                if(loginCallback != null) {
                    loginCallback.onVivoAccountLoginCancel();
                }
            }

            /**
             * 退出登录
             */
            @Override
            public void onVivoAccountLogout(int errorCode) {
                // The logout error code is appended to the log text and passed unchanged to both
                // listeners.
                String msg = ByteXorDecoder.decode(new byte[]{}, 243) + errorCode;
                LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 64), msg);
                if (callback != null) {
                    callback.onVivoAccountLogout(errorCode);
                }
                if(loginCallback != null) {
                    loginCallback.onVivoAccountLogout(errorCode);
                }
            }
        });
        VivoUnionSDK.login(activity);
    }

    //登录结果，原样返回
    public static LoginResult checkResult(LoginResult loginResult) {
        // Returns its argument as is, so a null input gives a null result.
        return loginResult;
    }

    public void dispatchOpenId(String openId) {
        this.openId = openId;
        // A null or empty openId falls back to the stored string, which defaults to empty. For
        // example, dispatchOpenId(null) with nothing stored gives each non-null callback "".
        if (openId == null || openId.isEmpty()) {
            this.openId = KvStore.getString(StringDecoder.decode(new byte[]{}, 3), "");
        }

        if (callbacks == null) {
            return;
        }
        // The loop walks a snapshot, so removing entries inside it is allowed. Each callback is
        // removed right after its call, so it fires once per dispatch, and a null entry is removed
        // without being called.
        for (ResultCallback callback : callbacks) {
            if (callback != null) {
                callback.onResult(this.openId);
            }
            callbacks.remove(callback);
        }
    }

    public void agreePrivacy(Context context) {
        // After one success the method only logs and returns, so the SDK is told about consent
        // once.
        if (privacyAgreed) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 48), ByteXorDecoder.decode(new byte[]{}, 106));
            return;
        }
        // Consent is read from the ad SDK holder; if it is false nothing changes, and a later call
        // checks again.
        boolean agree = AdSdkHolder.getInstance().isPrivacyAgreed();
        String msg = ByteXorDecoder.decode(new byte[]{}, 161) + agree;
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 1), msg);
        if (agree) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 53));
            privacyAgreed = true;
            VivoUnionSDK.onPrivacyAgreed(context);
        }
    }
}
