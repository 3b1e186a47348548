/*
 * Binds to a plugin's remote service over AIDL, registers this app with it, and relays the
 * service's account and payment callbacks to the manager singleton on the main thread. connect()
 * starts the flow: it may launch the plugin's activity, then binds after 100 ms. If that bind
 * fails it falls back to bindWithRetry(), which launches the activity once and rebinds until a
 * fixed count, then reports code 3 to the listener. The ServiceConnection picks one of two
 * registration calls by pluginVersion and reports code 0 on a first connection; on a reconnect it
 * instead resends client, login and queued-command state. The fields launchedActivity,
 * bindRetryCount, reconnecting and pendingCommand carry state between these callbacks.
 */
package com.vivo.unionsdk.auth;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

public class PluginConnection extends AuthTask {
    /**
     * Built on the context's main looper in the constructor; every binder callback below posts its
     * work here so registry and manager calls run on the main thread.
     */
    private Handler mainHandler;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers of
     * getRemoteService() must handle null.
     */
    private ExecuteServiceAIDL remoteService;
    /**
     * Set only when startActivity succeeds; it keeps bindWithRetry() from launching the activity
     * again and is cleared when a bind succeeds or retries run out.
     */
    private boolean launchedActivity = false;
    private int pluginVersion = 0;
    /**
     * True from a disconnect until the next successful registration; it chooses between reporting
     * the first auth result and resending state.
     */
    private boolean reconnecting = false;
    /**
     * Last command passed to queueCommand(); it is sent only in the reconnect branch of
     * onServiceConnected.
     */
    private BaseCommand pendingCommand = null;
    /**
     * Counts bind attempts made through bindWithRetry(); reset to 0 on success or after the final
     * failure.
     */
    private int bindRetryCount;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cname, IBinder service) {
            remoteService = ExecuteServiceAIDL.Stub.asInterface(service);
            try {
                // Older plugin versions take the callbacks directly, newer ones a command client
                if (supportsClientRegistration()) {
                    remoteService.registerCallBack(context.getPackageName(), accountCallBack,
                            payRechargeCallBack, context.getResources().getConfiguration().orientation,
                            singlePayCallBack);
                } else {
                    remoteService.registerClient(clientStub, context.getPackageName(), appId,
                            clientFlag, 4771);
                    // Runs only in the registerClient branch and hands the service a fresh local
                    // Binder together with the package name.
                    remoteService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                // On a failed registration the service is rebound through bindWithRetry() and the
                // method returns early, so reconnecting keeps its value and no auth result is
                // reported.
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 168), ByteXorDecoder.decode(new byte[]{}, 247) + launchedActivity + StringDecoder.decode(new byte[]{}, 80) + bindRetryCount);
                bindWithRetry();
                e.printStackTrace();
                return;
            }
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 82) + reconnecting);
            // Code 0 goes to the listener only for a connection not preceded by a disconnect.
            if (!reconnecting) {
                listener.onAuthResult(0);
            } else {
                // Restore the remote side's state after the service came back
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());
                // Looks up the entry that loginResult registered under the package name; if found,
                // it is resent, along with the entry named by its ref key when that exists.
                PluginDetail pd = PluginRegistry.getInstance().findPlugin(context.getPackageName());
                if (pd != null) {
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 85), ByteXorDecoder.decode(new byte[]{}, 58) + pd.getName());
                    RestoreLoginStateCommand command = new RestoreLoginStateCommand();
                    command.setCommandPrams(pd);
                    if (pd.hasRefKey()) {
                        PluginDetail parentPd = PluginRegistry.getInstance().getPlugin(pd.getRefKey());
                        if (parentPd != null) {
                            LOG.d(ByteXorDecoder.decode(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 253) + parentPd.getName());
                            command.addParentParam(parentPd);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
                }
                // Sent last, after the reconnect and restore commands; pendingCommand keeps its
                // value afterwards.
                if (pendingCommand != null) {
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), pendingCommand);
                }
            }
            // Reached only after registration succeeded, so the next connection is treated as a
            // first one unless another disconnect happens.
            reconnecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 183), ByteXorDecoder.decode(new byte[]{}, 151) + name);
            // Clearing the proxy and raising reconnecting makes the next onServiceConnected resend
            // state instead of reporting success; the manager is asked at once to retry pending
            // payments.
            remoteService = null;
            reconnecting = true;
            VivoUnionManager.getInstance().retryPendingPayments();
        }
    };
    /**
     * Receives commands pushed by the service after registerClient and forwards them to the
     * command client singleton with the flag true.
     */
    private IClient clientStub = new IClient.Stub() {

        @Override
        public void doCommandCallback(int cmd, String params) throws RemoteException {
            CommandClient.getInstance().onReceiveServerCommand(cmd, params, true);
        }
    };
    /**
     * Handed to the service only in the registerCallBack branch; each method runs on a binder
     * thread and posts its work to mainHandler.
     */
    private IAccountCallBack accountCallBack = new IAccountCallBack.Stub() {
        @Override
        public void loginResult(String openId, String authToken, String sessionId) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 192));
            // The openId serves as both name and open id of the new entry, which is registered
            // under this app's package name and then passed to loginAccount.
            final PluginDetail pd = new PluginDetail();
            pd.setName(openId);
            pd.setOpenId(openId);
            pd.setAuthToken(authToken);
            pd.setSessionId(sessionId);
            mainHandler.post(new Runnable() {
                public void run() {
                    PluginRegistry.getInstance().register(context.getPackageName(), pd, null);
                    VivoUnionManager.getInstance().loginAccount(pd);
                }
            });
        }

        @Override
        public void loginCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 215), ByteXorDecoder.decode(new byte[]{}, 207));
            mainHandler.post(new Runnable() {
                public void run() {
                    // loginCancel and updateCancel both end in onLoginCanceled, differing only in
                    // the string passed.
                    VivoUnionManager.getInstance().onLoginCanceled(ByteXorDecoder.decode(new byte[]{}, 91));
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 4));
            mainHandler.post(new Runnable() {
                public void run() {
                    VivoUnionManager.getInstance().onLoginCanceled(StringDecoder.decode(new byte[]{}, 74));
                }
            });
        }
    };
    /**
     * Each result takes one of three paths: success goes to notifyPayResult, a status code equal
     * to one fixed string goes to onPayFailed, and any other code goes to onPayResultWithCode;
     * needCheck and reserved are ignored.
     */
    private IPayAndRechargeCallBack payRechargeCallBack = new IPayAndRechargeCallBack.Stub() {

        @Override
        public void rechargeResult(String transNo, final boolean success, final String statusCode, String needCheck, String reserved) {
            LOG.i(StringDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 114) + statusCode);
            mainHandler.post(new Runnable() {
                public void run() {
                    OrderResultInfo orderInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        VivoUnionManager.getInstance().notifyPayResult(orderInfo, false);
                    } else if (StringDecoder.decode(new byte[]{}, 139).equals(statusCode)) {
                        VivoUnionManager.getInstance().onPayFailed(orderInfo, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayResultWithCode(orderInfo, statusCode, false);
                    }
                }
            });
        }

        @Override
        public void payResult(String transNo, final boolean success, final String statusCode, String needCheck, String reserved) {
            String log = ByteXorDecoder.decode(new byte[]{}, 9) + transNo + ByteXorDecoder.decode(new byte[]{}, 78) + statusCode;
            LOG.i(StringDecoder.decode(new byte[]{}, 83), log);
            mainHandler.post(new Runnable() {
                public void run() {
                    OrderResultInfo orderInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        VivoUnionManager.getInstance().notifyPayResult(orderInfo, false);
                    } else if (StringDecoder.decode(new byte[]{}, 73).equals(statusCode)) {
                        VivoUnionManager.getInstance().onPayFailed(orderInfo, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayResultWithCode(orderInfo, statusCode, false);
                    }
                }
            });
        }

    };
    /**
     * Same three-way dispatch as the payment callbacks above, compared against its own fixed
     * failure string.
     */
    private ISinglePayCallBack singlePayCallBack = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(String transNo, final boolean success, final String statusCode, String needCheck, String reserved) {
            String log = ByteXorDecoder.decode(new byte[]{}, 61) + transNo + StringDecoder.decode(new byte[]{}, 131) + statusCode;
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 170), log);
            mainHandler.post(new Runnable() {
                public void run() {
                    OrderResultInfo orderInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        VivoUnionManager.getInstance().notifyPayResult(orderInfo, false);
                    } else if (StringDecoder.decode(new byte[]{}, 45).equals(statusCode)) {
                        VivoUnionManager.getInstance().onPayFailed(orderInfo, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayResultWithCode(orderInfo, statusCode, false);
                    }
                }
            });
        }
    };

    /**
     * pluginVersion is fixed here and decides the registration branch for the whole life of the
     * connection.
     */
    public PluginConnection(Context context, String appId, int flags, int pluginVersion, AuthListener listener) {
        super(context, appId, flags, listener);
        this.pluginVersion = pluginVersion;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Builds an explicit intent with action, package and component, and returns bindService's
     * result; false means the bind did not start.
     */
    private boolean bindPluginService() {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 185));
        intent.setPackage(StringDecoder.decode(new byte[]{}, 9));
        intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 110), ByteXorDecoder.decode(new byte[]{}, 32)));
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A failure to start the activity is logged and swallowed, which leaves launchedActivity false
     * so the next bindWithRetry() tries again.
     */
    private void launchPluginActivity() {
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(ByteXorDecoder.decode(new byte[]{}, 104), ByteXorDecoder.decode(new byte[]{}, 233));
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            launchedActivity = true;
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 216), ByteXorDecoder.decode(new byte[]{}, 151));
        }
    }

    // Tries to bind up to three times, then reports failure to the listener
    private void bindWithRetry() {
        if (!launchedActivity) {
            launchPluginActivity();
        }
        // Starting from 0, three failing binds run at counts 1, 2 and 3; the third reaches the
        // else branch, resets both fields and reports 3.
        bindRetryCount++;
        boolean success = bindPluginService();
        if (success) {
            launchedActivity = false;
            bindRetryCount = 0;
        } else if (bindRetryCount < 3) {
            bindWithRetry();
        } else {
            launchedActivity = false;
            bindRetryCount = 0;
            if (listener != null) {
                listener.onAuthResult(3);
            }
        }
    }

    /**
     * Below 600 this is true, and below 620 the next check is true, so versions 600 to 619 make
     * only supportsCallBackRegistration() true.
     */
    public boolean supportsClientRegistration() {
        return pluginVersion < 600;
    }

    public boolean supportsCallBackRegistration() {
        return pluginVersion < 620;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public ExecuteServiceAIDL getRemoteService() {
        return remoteService;
    }

    /**
     * Stores the command and starts rebinding; the command is sent only when a reconnect
     * completes.
     */
    public void queueCommand(BaseCommand command) {
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 86) + command);
        pendingCommand = command;
        bindWithRetry();
    }

    /**
     * The flag is stored before the call so a later registration in onServiceConnected uses it; if
     * remoteService is null, the resulting exception is caught and logged.
     */
    public void updateClientFlag(int clientFlag) {
        try {
            this.clientFlag = clientFlag;
            remoteService.registerClient(clientStub, context.getPackageName(), appId,
                    clientFlag, 4771);
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 105) + e);
        }
    }

    @Override
    public void connect() {
        LOG.init(LOG.LopPrefix.SDKTOAPK);

        // The activity is launched up front only when the device check returns false, and
        // launchedActivity then stops bindWithRetry() from launching it twice.
        if (!Helpers.isVivoMobile()) {
            launchPluginActivity();
        }
        // The first bind runs 100 ms later on the main thread and leaves bindRetryCount untouched,
        // so with the retries up to four bind attempts can happen.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean re = bindPluginService();
                String log = StringDecoder.decode(new byte[]{}, 20) + pluginVersion + StringDecoder.decode(new byte[]{}, 233) + re;
                LOG.i(ByteXorDecoder.decode(new byte[]{}, 248), log);
                // Retries start only when this first bind fails and no earlier retry run has left
                // the count at 3 or more.
                if (!re && bindRetryCount < 3) {
                    bindWithRetry();
                }
            }
        }, 100L);
    }
}
