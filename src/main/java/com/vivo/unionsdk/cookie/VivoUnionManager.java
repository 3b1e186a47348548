package com.vivo.unionsdk.cookie;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.sdkplugin.payment.PayInfoCallback;
import com.vivo.sdkplugin.payment.PayResultListener;
import com.vivo.sdkplugin.plugin.PhoneMasker;
import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.AccountController;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.SessionManager;
import com.vivo.unionsdk.auth.AuthController;
import com.vivo.unionsdk.auth.AuthTask;
import com.vivo.unionsdk.auth.PluginConnection;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cookie.state.ActivityStateListener;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.payment.PayManager;
import com.vivo.unionsdk.pay.PayReporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VivoUnionManager {

    /**
     * Marks that no call is waiting for the SDK to become ready. The other ACTION_* values name
     * the one deferred call that onSdkLaunched replays; they are only compared against
     * pendingAction and never leave this class.
     */
    private static final int ACTION_IDLE = -1;
    private static final int ACTION_SIGN_PAY = 5;
    private static final int ACTION_RECHARGE = 3;
    private static final int ACTION_LOGIN = 4;

    private static final int ACTION_ACCOUNT_CENTER = 0;
    private static final int ACTION_MISS_ORDER = 6;
    private static final int ACTION_PAY_JUMP = 1;

    private static final int ACTION_PAY_WITH_TYPE = 2;
    /**
     * Values compared with channelManager.getState(). checkSdkState treats only STATE_READY as
     * usable, warns for anything but READY or ERROR, and queues a restart for anything outside all
     * three; ensureConnected also treats 0 as connected.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_ERROR = 2;

    /**
     * Caps how many times retryPendingPayments re-shows the assist view; retryCount counts across
     * all calls on the singleton, so after five re-shows that branch no longer fires.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * One slot for one deferred request. Parking a second request of any kind overwrites the
     * first, and the arguments sit in the pending* fields below; only the pay jump and sign pay
     * replays null their fields afterwards.
     */
    private int pendingAction = ACTION_IDLE;

    private Activity pendingActivity;
    private VivoPayInfo pendingPayInfo;
    private VivoPayCallback pendingPayCallback;
    private VivoRechargeInfo pendingRechargeInfo;
    private int pendingPayMode;
    private String pendingLoginAccount;
    private String pendingLoginToken;
    private String pendingLoginExt;
    private String pendingLoginExtra;

    private FillRealNameCallback realNameCallback;
    private VibrateStatusCallback vibrateStatusCallback;

    /**
     * Static counter that gives each recharge its transaction number with post-increment, so the
     * first recharge in the process gets "0", the next "1", and that string is also the
     * payCallbacks key.
     */
    private static int transNoSeq;
    private ProgressDialog progressDialog;
    private SecretaryHandler secretaryHandler;
    private VivoExitCallback exitCallback;
    private VivoCommunityCallback communityCallback;
    private VivoRealNameInfoCallback realNameInfoCallback;
    private PayInfoCallback payResultListener;
    /**
     * Created lazily on the main thread by registerAccountCallback; as a HashSet it keeps one
     * entry for an object registered twice, and notifyLoginResult calls every member for each
     * login, cancel or logout.
     */
    private HashSet<VivoAccountCallback> accountCallbacks;
    /**
     * Set true only by startMissOrderHandler, set false when pay v2 is unsupported;
     * reportOrderList and openMissOrderCenter refuse to run while it is false.
     */
    private boolean missOrderReady;
    private MissOrderEventHandler missOrderEventHandler;
    private boolean secretaryReady = false;

    /**
     * Single-listener slot: registerPayCallback overwrites it before sending, so only the latest
     * caller receives notifyCommandResult until clearCommandResponder empties it.
     */
    private PayResultListener commandResponder;
    private SignPayInfo pendingSignInfo;
    private SignPayResultCallback pendingSignCallback;

    private Context context;
    private String packageName;
    private AuthController channelManager;
    private MissOrderManager missOrderManager;
    private Handler handler;
    private int retryCount;
    private PayProcessor assistManager;
    /**
     * Starts true and init sets it true again; showAssistViewFor combines it with the host version
     * to decide whether a non-plugin app may show the assist view.
     */
    private boolean initialized = true;
    private boolean selfCheck = true;
    /**
     * Built once in onSdkLaunched and reused on each later successful launch.
     */
    private Thread shutdownHookThread = null;
    /**
     * Two-element [x, y] position for the assist view; setAssistViewPosition writes it, and
     * showAssistViewFor fills it from AccountController the first time it is still null.
     */
    private int[] screenSize;
    private SessionManager sessionManager;
    private int appType;
    /**
     * Maps an order key to the caller's pay callback. startPay and startPayWithMode store under
     * payInfo.getCallbackKey(), startRecharge under the generated trans number, and the result
     * handlers look up by cp order number or trans number according to their useCpOrderNo flag.
     */
    private HashMap<String, VivoPayCallback> payCallbacks = new HashMap<>();
    /**
     * Keyed by cp agreement number in startSignPay and read back by handleSignPayResult through
     * its extData argument.
     */
    private HashMap<String, SignPayResultCallback> signCallbacks = new HashMap<>();
    /**
     * Keyed by interface name, so a second requestUnionCallback for the same name before an answer
     * replaces the first callback.
     */
    private Map<String, VivoCallback> callbackMap = new HashMap<>();

    private static VivoUnionManager instance;

    private VivoUnionManager() {}
    
        /**
         * Synchronized so two threads calling at once cannot each build an instance; every field
         * below lives in this one object for the whole process.
         */
        public static synchronized VivoUnionManager getInstance() {
        if (instance == null) {
            instance = new VivoUnionManager();
        }
        return instance;
    }
    
        // Schedules a reconnect shortly after a matching package event.
        private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // The package name is the scheme-specific part of the intent data, or null when the
            // intent has no data, in which case the check below returns.
            String pkgName = (data != null ? data.getSchemeSpecificPart() : null);
            String msg = ByteXorDecoder.decode(new byte[]{}, 131) + action + StringDecoder.decode(new byte[]{}, 74) + pkgName;
            LOG.i(StringDecoder.decode(new byte[]{}, 189), msg);
            // Events for every package other than the one compared here are ignored.
            if (!StringDecoder.decode(new byte[]{}, 137).equals(pkgName)) return;
            
                        // Both accepted actions do the same thing: cancel a queued reconnect and
                        // queue a new one 500 ms out, so a burst of events ends in a single
                        // reconnect after the last one.
                        if (StringDecoder.decode(new byte[]{}, 154).equals(action)) {
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, 500L);
            } else if (ByteXorDecoder.decode(new byte[]{}, 30).equals(action)) {
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, 500L);
            }
        }
    };

    /**
     * Runs on the main-looper handler; restarts the AuthController connection and, once init has
     * created it, tells the pay processor to clear its in-progress state.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            channelManager.start();
            if (assistManager != null) {
                assistManager.clearInProgress();
            }
        }
    };

    /**
     * Called from init; two actions on one data scheme, registered on the application context
     * stored there.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ByteXorDecoder.decode(new byte[]{}, 172));
        filter.addAction(StringDecoder.decode(new byte[]{}, 116));
        filter.addDataScheme(ByteXorDecoder.decode(new byte[]{}, 173));
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * One fixed analytics event, sent by both pay paths only after the pay processor has accepted
     * the order.
     */
    private void reportPayEvent() {
        PayReporter.reportWithParams(context, StringDecoder.decode(new byte[]{}, 142),
                new String[] { ByteXorDecoder.decode(new byte[]{}, 250) });
    }

    /**
     * Tells the server to start miss-order handling, then builds the manager with whatever handler
     * is in missOrderEventHandler; setting missOrderReady last means the order methods never see
     * the flag without a manager.
     */
    private void startMissOrderHandler() {
        MissOrderHandlerCommand cmd = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        missOrderManager = new MissOrderManager(context, missOrderEventHandler);
        missOrderReady = true;
    }

    /**
     * secretaryReady is set right after the register command is sent, and notifySecretary only
     * forwards message counts once it is true.
     */
    private void startSecretary() {
        RegisterSecretaryCommand cmd = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        secretaryReady = true;
    }

    /**
     * Called once from init after sessionManager and handler exist, because both listeners below
     * use them.
     */
    private void registerCallbacks() {
        StateDispatcher.getInstance().addListener(new ActivityStateListener() {
            @Override
            public void onStateChanged(int state) {
                // States 4 to 7 come from StateDispatcher; all other states are ignored. State 4
                // is also the one showAssistViewFor requires and scheduleHideAssistView avoids.
                switch (state) {
                case 4:
                    // For app types 0 and 1 an active session is stopped, the assist view is
                    // requested, and type 0 then also pauses the session.
                    if ((appType == 0 || appType == 1)
                            && sessionManager.isActive()) {
                        sessionManager.stopSession();
                    }
                    showAssistViewFor(StringDecoder.decode(new byte[]{}, 12));
                    if (appType == 0) {
                        sessionManager.pauseSession();
                    }
                    break;
                case 5:
                    // scheduleHideAssistView checks the dispatcher state at once and, unless it is
                    // 4, sends a hide command that carries the 200 ms delay.
                    scheduleHideAssistView(200,
                            ByteXorDecoder.decode(new byte[]{}, 222));
                    if (appType == 0) {
                        sessionManager.startSession();
                    }
                    break;
                case 6:
                    // The logout is deferred 200 ms and only happens if the dispatcher is still in
                    // state 6 then, so a brief pass through state 6 logs nobody out; it sends
                    // status 20001 and resumes an inactive session for app types 0 and 1.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (StateDispatcher.getInstance().getState() == 6) {
                                requestLogout(20001);
                                if ((appType == 0 || appType == 1)
                                        && !sessionManager.isActive()) {
                                    sessionManager.resumeSession();
                                }
                            }
                        }
                    }, 200);
                    break;
                case 7:
                    // Same as state 5 except the hide carries no delay.
                    scheduleHideAssistView(0,
                            StringDecoder.decode(new byte[]{}, 54));
                    if (appType == 0) {
                        sessionManager.startSession();
                    }
                    break;
                }
            }
        });
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Configuration changes reach the server only in STATE_READY; checkSdkState(false)
                // shows no toast here but still throws once release() has cleared context.
                if (checkSdkState(false)) {
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), new ConfigurationChangedCommand());
                }
            }

            @Override
            public void onLowMemory() {}
        });
    }

    /**
     * A second init while context is set only logs a warning and returns; after release() clears
     * context, a later init runs the whole setup again.
     */
    public void init(Context ctx, String appId, boolean isDebug, VivoConfigInfo configInfo) {
        if (context != null) {
            LOG.w(ByteXorDecoder.decode(new byte[]{}, 31),
                    ByteXorDecoder.decode(new byte[]{}, 106));
            return;
        }
        // The application context is kept rather than the passed-in one, so the singleton does not
        // hold on to an activity.
        context = ctx.getApplicationContext();
        initialized = true;
        SdkConfigManager.getInstance().init(ctx, appId, configInfo);
        // configInfo is dereferenced here, so init needs a non-null config; selfCheck and appType
        // come from it and appType steers sessions, logout and pay params throughout.
        selfCheck = configInfo.isSelfCheck();
        appType = configInfo.getAppType();
        packageName = context.getPackageName();
        LOG.i(StringDecoder.decode(new byte[]{}, 49),
                ByteXorDecoder.decode(new byte[]{}, 62) + packageName);
        // Main-looper handler used by postToMain, the reconnect receiver, the delayed logout and
        // the progress-dialog timeout.
        handler = new Handler(context.getMainLooper());
        sessionManager = new SessionManager(context, appType);
        registerPackageReceiver();
        assistManager = new PayProcessor(context);
        channelManager = new AuthController(context, appId, appType);
        // The connection starts only when SdkSwitch is enabled; with it off, onSdkLaunched later
        // just records the launch code on the switch.
        if (SdkSwitch.getInstance().isEnabled()) {
            channelManager.start();
        }
        registerCallbacks();
    }

    /**
     * Only clears context: guarded methods then return early and checkSdkState throws, while every
     * other field keeps its value.
     */
    public void release() {
        context = null;
    }

    // Fails all outstanding pay callbacks and retries showing the assist view if needed.
    public void retryPendingPayments() {
        // Every stored pay callback is answered with -100 and a result carrying only its key as
        // trans number, then the map is cleared, so none of those orders can receive a later
        // result.
        boolean hasActivity = StateDispatcher.getInstance().getActivity() != null;
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 202) + hasActivity);
        try {
            for (Map.Entry<String, VivoPayCallback> entry : payCallbacks.entrySet()) {
                String key = entry.getKey();
                VivoPayCallback callback = entry.getValue();
                notifyPayResult(-100, new OrderResultInfo.Builder().transNo(key).build(), callback);
            }
            payCallbacks.clear();
            AuthTask task = channelManager.getTask();
            // The assist view is re-shown only for a PluginConnection task without
            // callback-registration support while an activity exists, and at most MAX_RETRY_COUNT
            // times in total.
            if (task instanceof PluginConnection && hasActivity
                    && !((PluginConnection) task).supportsCallBackRegistration()) {
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 220),
                            StringDecoder.decode(new byte[]{}, 235));
                    showAssistViewFor(StringDecoder.decode(new byte[]{}, 160));
                }
            }
        } catch (Exception e) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 66), ByteXorDecoder.decode(new byte[]{}, 192) + e);
        }
    }

    /**
     * Called with the remote side's launch result; everything beyond logging depends on the
     * switch, a zero code and a live context.
     */
    public void onSdkLaunched(int code) {
        if (context != null) LOG.i(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 135) + code + StringDecoder.decode(new byte[]{}, 36) + channelManager.getTask() + ByteXorDecoder.decode(new byte[]{}, 154) + getAppType(context, context.getPackageName()) + ByteXorDecoder.decode(new byte[]{}, 122) + "4771" + ByteXorDecoder.decode(new byte[]{}, 2) + ByteXorDecoder.decode(new byte[]{}, 35) + StringDecoder.decode(new byte[]{}, 208) + context.getPackageName());
        // With the switch off the code is stored on SdkSwitch and nothing else happens.
        if (!SdkSwitch.getInstance().isEnabled()) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 38),
                    ByteXorDecoder.decode(new byte[]{}, 170));
            SdkSwitch.getInstance().setCode(code);
            return;
        }
        // A non-zero code or a released context stops here and leaves any parked action in place
        // for a later launch.
        if (code != 0) {
            return;
        }
        if (context == null) {
            return;
        }
        // The registry and client are set up before any command is sent, and the client learns the
        // current task before the launch and reconnect commands go out.
        PluginRegistry.getInstance().init(context);
        CommandClient.getInstance().init(context);
        CommandClient.getInstance().onInvokerChanged(channelManager.getTask());
        ClientLaunchCommand launchCmd = new ClientLaunchCommand();
        launchCmd.setParams(ChannelInfoManager.getInstance().getChannelInfo(), Helpers.formatPackageVersion(context));
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), launchCmd);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());       
        
        // When a plugin record exists for this package its login state is restored on the server;
        // if it has a ref key whose record also exists, that record is attached as the parent.
        PluginDetail plugin = PluginRegistry.getInstance().findPlugin(context.getPackageName());
        if (plugin != null) {
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 7),
                    ByteXorDecoder.decode(new byte[]{}, 23) + plugin.getOpenId());
            RestoreLoginStateCommand cmd = new RestoreLoginStateCommand();
            cmd.setCommandPrams(plugin);
            if (plugin.hasRefKey()) {
                PluginDetail refDetail = PluginRegistry.getInstance().getPlugin(
                        plugin.getRefKey());
                if (refDetail != null) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 221),
                            StringDecoder.decode(new byte[]{}, 59) + refDetail.getOpenId());
                    cmd.addParentParam(refDetail);
                }
            }
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        }

        // These run on each successful launch; sessions are only initialized for app types 0 and
        // 1.
        assistManager.onResume();
        PayReporter.clearCookies(context);
        if (appType == 0 || appType == 1) {
            sessionManager.initSession();
        }
        // The hook sends a hide command with no delay when the process shuts down.
        if (shutdownHookThread == null) {
            shutdownHookThread = ThreadUtils.sThreadFactory.newThread(new Runnable() {
                @Override
                public void run() {
                    LOG.i(ByteXorDecoder.decode(new byte[]{},
                            215),
                            StringDecoder.decode(new byte[]{}, 130));
                    hideAssistViewFor(packageName, 0L,
                            ByteXorDecoder.decode(new byte[]{}, 43));
                }
            });
        }
        // Runtime throws when the same hook thread is added again, e.g. on a second successful
        // launch; that and any other failure is logged and the launch goes on.
        try {
            Runtime.getRuntime().addShutdownHook(shutdownHookThread);
        } catch (Exception e2) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 130),
                    ByteXorDecoder.decode(new byte[]{}, 221), e2);
        }
        // The assist view is requested before the parked action is replayed.
        showAssistViewFor(StringDecoder.decode(new byte[]{}, 189));
        
        // Resume the call that was waiting for the SDK to become ready.
        if (pendingAction == ACTION_ACCOUNT_CENTER) {
            // Each replay branch first dismisses the dialog shown when the action was parked. The
            // replayed call resets pendingAction to ACTION_IDLE if ready or parks itself again if
            // not; only the pay jump and sign pay branches null their fields afterwards.
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null) openAccountCenter(pendingActivity);
        } else if (pendingAction == ACTION_PAY_JUMP) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                startPay(pendingActivity, pendingPayInfo, pendingPayCallback);
                pendingActivity = null;
                pendingPayInfo = null;
                pendingPayCallback = null;
            }
        } else if (pendingAction == ACTION_PAY_WITH_TYPE) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                // The stored pay mode travels with the replay, so a deferred order-type payment
                // keeps its type.
                startPayWithMode(pendingActivity, pendingPayInfo, pendingPayCallback, pendingPayMode);
            }
        } else if (pendingAction == ACTION_RECHARGE) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingRechargeInfo != null && pendingPayCallback != null) {
                startRecharge(pendingActivity, pendingRechargeInfo, pendingPayCallback);
            }
        } else if (pendingAction == ACTION_LOGIN) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingLoginAccount != null) {
                // The four parked login strings go back in the order startLogin stored them, so
                // each argument lands in its original position.
                startLogin(pendingActivity, pendingLoginAccount, pendingLoginToken, pendingLoginExt, pendingLoginExtra);
            }
        } else if (pendingAction == ACTION_SIGN_PAY) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingSignInfo != null && pendingSignCallback != null) {
                startSignPay(pendingActivity, pendingSignInfo, pendingSignCallback);
                pendingActivity = null;
                pendingSignInfo = null;
                pendingSignCallback = null;
            }
        } else if (pendingAction == ACTION_MISS_ORDER) {
            // No dialog to dismiss here, since registerMissOrderHandler never shows one; the
            // handler stored when parking is used.
            startMissOrderHandler();
        }
    }

    /**
     * The readiness check runs on the main thread; when not ready the activity is parked and a
     * progress dialog shown until onSdkLaunched replays it or the 3-second timeout closes it.
     */
    public void openAccountCenter(final Activity activity) {
        if (activity == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (checkReadyState()) {
                    ChannelInfoManager.getInstance().loadChannelInfo();
                    pendingAction = ACTION_IDLE;
                    // The jump is built only when the pay processor accepts; params carry a false
                    // flag and the current open id, plus a true flag when ChannelStore reports
                    // this package enabled.
                    if (assistManager.startCommandPay(activity, appType)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(ByteXorDecoder.decode(new byte[]{}, 252),
                                String.valueOf(false));
                        params.put(StringDecoder.decode(new byte[]{}, 44),
                                AccountController.getInstance(context).getOpenId());

						if(ChannelStore.getInstance(activity).isEnabled(activity.getPackageName(), false)){
				            LOG.i(ByteXorDecoder.decode(new byte[]{}, 105),StringDecoder.decode(new byte[]{}, 158));
				            params.put(StringDecoder.decode(new byte[]{}, 82),String.valueOf(true));
				        }
		        		
                        PayReporter.reportWithParams(
                                context,
                                StringDecoder.decode(new byte[]{}, 141),
                                new String[0]);
                        
                        // Jump target 2, sent under the activity's package name.
                        JumpCommand jumpCmd = new JumpCommand(activity, 2, params);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                    }
                } else {
                    pendingAction = ACTION_ACCOUNT_CENTER;
                    pendingActivity = activity;
                    showProgressDialog(activity);
                    LOG.i(ByteXorDecoder.decode(new byte[]{}, 159),
                            ByteXorDecoder.decode(new byte[]{}, 53));
                }
            }
        });
    }

    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        payWithSdkPush(activity, payInfo, callback);
    }

    public void payWithOrderType(final Activity activity, final VivoPayInfo payInfo,
            final VivoPayCallback callback, final int orderType) {
        // An order with no cp order number is failed at once with -1 and never reaches the server;
        // otherwise it is marked as pushed by the SDK and routed through startPayWithMode with the
        // order type as pay mode.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            payInfo.setPushBySdk(true);
            startPayWithMode(activity, payInfo, callback, orderType);
        } else {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
        }
    }

    public void payWithSdkPush(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        // Same check as payWithOrderType, routed through startPay instead; pay() uses this path.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            payInfo.setPushBySdk(true);
            startPay(activity, payInfo, callback);
        } else {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
        }
    }

    public void payWithHold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        // Needs a cp agreement number; with one, the withhold flag is set and payWithSdkPush still
        // requires a cp order number, so both must be present. startPay then picks jump 45 for
        // withhold orders.
        if (payInfo == null || TextUtils.isEmpty(payInfo.getCpAgreementNo())) {
            notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
        } else {
            payInfo.setWithHoldPay(true);
            payWithSdkPush(activity, payInfo, callback);
        }
    }

    public void exitGame(final Activity activity, final VivoExitCallback callback) {
        if (activity == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before branching so confirmExit or cancelExit can find it
                // when the server answers.
                exitCallback = callback;
                AuthTask task = channelManager.getTask();
                if (task instanceof PluginConnection) {
                    // A PluginConnection without client-registration support gets jump 31 and
                    // waits for the server; every other case confirms at once and empties the
                    // slot.
                    if (!((PluginConnection) task).supportsClientRegistration()) {
                        JumpCommand jumpCmd = new JumpCommand(activity, 31, null);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                        return;
                    }
                    exitCallback.onExitConfirm();
                    exitCallback = null;
                    return;
                }
                exitCallback.onExitConfirm();
                exitCallback = null;
            }
        });
    }

    public void confirmExit(String packageName) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 121),
                StringDecoder.decode(new byte[]{}, 16) + packageName);
        // Only an exit that is still waiting requests logout with 20000 before confirming; the pay
        // processor's in-progress state is cleared either way.
        if (exitCallback != null) {
            requestLogout(20000);
            exitCallback.onExitConfirm();
            exitCallback = null;
        }
        if (assistManager != null) {
            assistManager.clearInProgress();
        }
    }

    public void cancelExit(final String packageName) {
        LOG.d(StringDecoder.decode(new byte[]{}, 94),
                StringDecoder.decode(new byte[]{}, 46) + packageName);
        // The slot is emptied after the call, so a repeated cancel does nothing.
        if (exitCallback != null) {
            exitCallback.onExitCancel();
            exitCallback = null;
        }
    }

    /**
     * Reports the status, then calls realNameCallback and empties it; onRealNameResult checks it
     * is non-null before calling here.
     */
    private void onRealNameStatusChanged(final int status) {
        PayReporter.reportWithParams(context,
                ByteXorDecoder.decode(new byte[]{}, 102),
                new String[] { String.valueOf(status) });
        realNameCallback.onRealNameStatus(status);
        realNameCallback = null;
    }

    public void refreshAssistView() {
        showAssistViewFor(ByteXorDecoder.decode(new byte[]{},
                                65));
    }

    public void registerAccountCallback(Activity activity, final VivoAccountCallback callback) {
        if (callback == null) return;
        // The add runs later on the main thread, so a login result delivered before that posted
        // task runs does not reach this callback.
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (accountCallbacks == null) {
                    accountCallbacks = new HashSet<>();
                }
                accountCallbacks.add(callback);
            }
        });
    }

    public void requestCommunity(final VivoCommunityCallback callback) {
        // Without context, or before init has made the handler, the request is dropped and the
        // callback never called.
        if (context == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Not ready: the callback is not stored or answered. Ready: a task that is not a
                // PluginConnection, or one without callback registration, gets
                // RequestCommunityCommand and waits for onCommunityResult; otherwise the answer is
                // false at once.
                if (checkReadyState()) {
                    communityCallback = callback;
                    AuthTask task = channelManager.getTask();
                    if (!(task instanceof PluginConnection) || !((PluginConnection) task).supportsCallBackRegistration()) {
                        RequestCommunityCommand communityCmd = new RequestCommunityCommand();
                        CommandClient.getInstance().sendCommandToServer(
                                context.getPackageName(), communityCmd);
                        return;
                    }
                    communityCallback.onCommunityResult(false, null, null);
                    communityCallback = null;
                }
            }
        });
    }

    /**
     * One-shot: the slot is emptied after the first answer, so later answers are ignored.
     */
    public void onCommunityResult(boolean success, String code, String message) {
        if (communityCallback != null) {
            communityCallback.onCommunityResult(success, code, message);
            communityCallback = null;
        }
    }

    public void reportRoleInfo(final VivoRoleInfo roleInfo) {
        if (context == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Role reports are not parked; when the SDK is not ready they are dropped after
                // the toast.
                if (checkReadyState()) {
                    RoleInfoReportCommand roleCmd = new RoleInfoReportCommand();
                    roleCmd.setCommandParams(roleInfo);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), roleCmd);
                }
            }
        });
    }

    public void startPay(final Activity activity, final VivoPayInfo payInfo,
            final VivoPayCallback callback) {
        if (payInfo == null) return;
        if (activity == null) return;
        // For app type 2 the registry's current package is set from the ext uid before the work is
        // posted.
        if (appType == 2) {
            PluginRegistry.getInstance().setCurrentPackage(payInfo.getExtUid());
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The pay processor can veto first: a version check for orders with a second
                // number, then startPay. Only after it accepts are the event reported and the
                // callback stored, so a vetoed order leaves nothing in payCallbacks.
                if (checkReadyState()) {
                    pendingAction = ACTION_IDLE;
                    if (payInfo.hasSecondNum() && !assistManager.checkJumpVersion(activity)) return;
                    if (!assistManager.startPay(activity, payInfo, callback, appType))
                        return;
                    reportPayEvent();
                    payCallbacks.put(payInfo.getCallbackKey(), callback);
                    JumpCommand jumpCmd = null;
                    // The host version picks the jump: withhold orders use 45; orders with neither
                    // ext uid nor access open id use 27 after unitConvert below version 1500 (only
                    // with a PluginConnection task) and 39 from 1500; the rest use 3 with
                    // buildPayParams.
                    int ver = Helpers.getAppVersionCode(context,
                            StringDecoder.decode(new byte[]{}, 214));
                    if (payInfo.isWithHoldPay()) {
                        jumpCmd = new JumpCommand(activity, 45, buildPayParams(payInfo));
                    } else if (TextUtils.isEmpty(payInfo.getExtUid())
                            && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                        if (ver < 1500) {
                            payInfo.unitConvert();
                            AuthTask task = channelManager
                                    .getTask();
                            if (task instanceof PluginConnection) {
                                ((PluginConnection) task).updateClientFlag(0);
                                jumpCmd = new JumpCommand(activity, 27,
                                                payInfo.toMapParams());
                            }
                        } else {
                            jumpCmd = new JumpCommand(activity, 39,
                                    payInfo.toMapParams());
                        }
                    } else {
                        if (ver < 1500) {
                            // Below 1500 the client flag is the app type, or 1 when the app type
                            // is -1.
                            int mode = appType != -1 ? appType : 1;
                            AuthTask task = channelManager.getTask();
                            if (task instanceof PluginConnection) {
                                ((PluginConnection) task).updateClientFlag(mode);
                            }
                        }
                        Map<String, String> payParams = buildPayParams(payInfo);
                        jumpCmd = new JumpCommand(activity, 3, payParams);
                    }
                    // The command goes out under the activity's package, then the order is
                    // reported.
                    logPayInfo(payInfo);
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                    PayReporter.reportPayOrder(activity, payInfo);
                } else {
                    // Parked as ACTION_PAY_JUMP; onSdkLaunched replays it and nulls these fields
                    // afterwards.
                    pendingAction = ACTION_PAY_JUMP;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;
                    showProgressDialog(activity);
                }
            }
        });
    }

    public void startPayWithMode(final Activity activity, final VivoPayInfo payInfo,
            final VivoPayCallback callback, final int payMode) {
        if (payInfo == null) return;
        if (activity == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (checkReadyState()) {
                    pendingAction = ACTION_IDLE;
                    // Same shape as startPay, but the pay processor is also told whether an ext
                    // uid exists, and payMode is added to the params under a key chosen per
                    // branch.
                    boolean hasExtUid = !TextUtils.isEmpty(payInfo.getExtUid());
                    if (payInfo.hasSecondNum() && !assistManager.checkJumpVersion(activity)) return;
                    if (!assistManager.startJumpPay(activity, payInfo, callback, payMode,
                            appType, hasExtUid)) return;
                    reportPayEvent();
                    payCallbacks.put(payInfo.getCallbackKey(), callback);
                    JumpCommand jumpCmd = null;
                    // With neither ext uid nor access open id: jump 27 after unitConvert below
                    // version 1500, jump 39 from 1500. Otherwise jump 40 with buildPayParams, only
                    // for a PluginConnection task. There is no withhold branch and no app-type
                    // client flag here.
                    if (TextUtils.isEmpty(payInfo.getExtUid()) && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                        int ver = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 27));
                        if (ver < 1500) {
                            payInfo.unitConvert();
                            Map<String, String> params = payInfo.toMapParams();
                            params.put(ByteXorDecoder.decode(new byte[]{}, 227),
                                    String.valueOf(payMode));
                            AuthTask task = channelManager
                                    .getTask();
                            if (task instanceof PluginConnection) {
                                ((PluginConnection) task).updateClientFlag(0);
                                jumpCmd = new JumpCommand(activity, 27,
                                						params);
                            }
                        } else {
                            Map<String, String> params = payInfo.toMapParams();
                            params.put(StringDecoder.decode(new byte[]{}, 40),
                                    String.valueOf(payMode));
                            jumpCmd = new JumpCommand(activity, 39, params);
                        }
                    } else {
                        AuthTask task = channelManager.getTask();
                        Map<String, String> params = buildPayParams(payInfo);
                        params.put(StringDecoder.decode(new byte[]{}, 15),
                                String.valueOf(payMode));
                        if (task instanceof PluginConnection) {
                            jumpCmd = new JumpCommand(activity, 40, params);
                        }
                    }
                    logPayInfo(payInfo);
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                    PayReporter.reportPayOrder(activity, payInfo);
                } else {
                    // Parked as ACTION_PAY_WITH_TYPE together with the pay mode for replay.
                    pendingAction = ACTION_PAY_WITH_TYPE;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;
                    pendingPayMode = payMode;
                    showProgressDialog(activity);
                }
            }
        });
    }

    public void startRecharge(final Activity activity, final VivoRechargeInfo rechargeInfo,
            final VivoPayCallback callback) {
        if (activity == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (checkReadyState()) {
                    pendingAction = ACTION_IDLE;
                    // Each recharge takes the next counter value as trans number, e.g. the third
                    // recharge in a process gets "2", and its callback is stored under that
                    // string.
                    rechargeInfo.setTransNo(String.valueOf(transNoSeq++));
                    Map<String, String> params = rechargeInfo.toMapParams();
                    payCallbacks.put(rechargeInfo.getTransNo(), callback);
                    params.put(StringDecoder.decode(new byte[]{}, 159),
                            String.valueOf(true));
                    
                    int ver = Helpers.getAppVersionCode(activity, 
                    		StringDecoder.decode(new byte[]{}, 164));
                    // Hosts below version 622 cannot take a recharge: the callback just stored is
                    // read back, failed with -1 and removed, so the map ends unchanged.
                    if (ver < 622) {
                        String transNo = rechargeInfo.getTransNo();
                        OrderResultInfo orderInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                        VivoPayCallback payCallback = payCallbacks.get(transNo);
                        notifyPayResult(-1, orderInfo, payCallback);
                        payCallbacks.remove(transNo);
                        return;
                    }
                    
                    // Jump 13 with the recharge params plus a true flag.
                    JumpCommand jumpCmd = new JumpCommand(activity, 13, params);
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                } else {
                    // Parked as ACTION_RECHARGE; the generated trans number is only assigned when
                    // the replay runs.
                    pendingActivity = activity;
                    pendingRechargeInfo = rechargeInfo;
                    pendingPayCallback = callback;
                    pendingAction = ACTION_RECHARGE;
                    showProgressDialog(activity);
                }
            }
        });
    }

    public void notifyPayResult(OrderResultInfo orderInfo, boolean useCpOrderNo) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 129),
                ByteXorDecoder.decode(new byte[]{}, 112) + orderInfo.toString());
        String callbackKey;
        // Success path: the key is the cp order number or the trans number as the caller chooses,
        // the result code is 0, and the entry is removed even when no callback was found.
        if (useCpOrderNo) {
            callbackKey = orderInfo.getCpOrderNumber();
        } else {
            callbackKey = orderInfo.getTransNo();
        }
        VivoPayCallback callback = payCallbacks.get(callbackKey);
        int resultCode = 0;
        notifyPayResult(resultCode, orderInfo, callback);
        removePayCallback(callbackKey);
    }

    public void onPayResultWithCode(OrderResultInfo orderInfo, String code,
            boolean useCpOrderNo) {
        LOG.d(StringDecoder.decode(new byte[]{}, 36),
                ByteXorDecoder.decode(new byte[]{}, 95) + orderInfo.toString()
                + ByteXorDecoder.decode(new byte[]{}, 39) + code);
        String callbackKey;
        if (useCpOrderNo) {
            callbackKey = orderInfo.getCpOrderNumber();
        } else {
            callbackKey = orderInfo.getTransNo();
        }
        VivoPayCallback callback = payCallbacks.get(callbackKey);
        // The server's code string becomes the result code: "6000" gives 6000, while empty or
        // non-numeric text keeps -100, the latter after logging the parse error. The entry is
        // removed whether or not a callback existed.
        if (callback != null) {
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(ByteXorDecoder.decode(new byte[]{}, 59),
                        e.toString());
            }
            notifyPayResult(resultCode, orderInfo, callback);
        }
        removePayCallback(callbackKey);
    }

    public void onPayFailed(OrderResultInfo orderInfo, boolean failed, boolean useCpOrderNo) {
        LOG.d(StringDecoder.decode(new byte[]{}, 108),
                ByteXorDecoder.decode(new byte[]{}, 21) + orderInfo.toString()
                + ByteXorDecoder.decode(new byte[]{}, 73) + failed);
        String callbackKey;
        if (useCpOrderNo) {
            callbackKey = orderInfo.getCpOrderNumber();
        } else {
            callbackKey = orderInfo.getTransNo();
        }
        VivoPayCallback callback = payCallbacks.get(callbackKey);
        // The result code is -1 for every call, whatever the failed flag holds; the entry is
        // removed afterwards.
        notifyPayResult(-1, orderInfo, callback);
        removePayCallback(callbackKey);
    }


    private void removePayCallback(String key) {
        LOG.d(StringDecoder.decode(new byte[]{},
                250), StringDecoder.decode(new byte[]{}, 169) + key);
        payCallbacks.remove(key);
    }

    /**
     * Fills payInfo in place as well as building the map. App type 1 takes uid, ext uid, token and
     * open id from this package's plugin record, with a null open id when no record exists. App
     * type 2 copies ext uid into uid; other types log an error. The open id entry is added in
     * every case.
     */
    private Map<String, String> buildPayParams(VivoPayInfo payInfo) {
        String openId;
        if (appType == 1) {
            PluginDetail plugin = PluginRegistry.getInstance().findPlugin(packageName);
            if (plugin != null) {
                openId = plugin.getOpenId();
                payInfo.setUid(plugin.getDisplayName());
                payInfo.setExtUid(plugin.getOpenId());
                payInfo.setToken(plugin.getSessionId());
            } else {
                openId = null;
            }
        } else {
            if (appType == 2) {
                payInfo.setUid(payInfo.getExtUid());
            } else {
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 72),
                        ByteXorDecoder.decode(new byte[]{}, 185));
            }
            openId = null;
        }
        Map<String, String> params = payInfo.toMapParams();
        params.put(ByteXorDecoder.decode(new byte[]{}, 238), openId);
        return params;
    }

    private void logPayInfo(VivoPayInfo payInfo) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 53),
                StringDecoder.decode(new byte[]{}, 184) + payInfo);
    }

    public void registerMissOrderHandler(Context ctx, MissOrderEventHandler handler) {
        // Runs on the caller's thread. Without pay v2 support it reports, clears missOrderReady
        // and returns before the context and handler checks, which otherwise throw.
        if (!assistManager.supportsPayV2(ctx)) {
            PayReporter.reportWithParams(
                    context,
                    StringDecoder.decode(new byte[]{}, 234),
                    new String[0]);
            missOrderReady = false;
            LOG.e(StringDecoder.decode(new byte[]{}, 32),
                    ByteXorDecoder.decode(new byte[]{}, 164));
            return;
        }
        if (context == null)
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{},
                                149));
        if (handler == null)
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{},
                                127));
        // When ready, a handler already stored is kept and the new one ignored; when not ready,
        // the new one replaces it and ACTION_MISS_ORDER is parked. Both outcomes go through
        // checkReadyState, so a not-ready call shows a toast.
        if (checkReadyState()) {
            pendingAction = ACTION_IDLE;
            if (missOrderEventHandler == null) {
                missOrderEventHandler = handler;
            }
            startMissOrderHandler();
        } else {
            pendingAction = ACTION_MISS_ORDER;
            missOrderEventHandler = handler;
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 111),
                    ByteXorDecoder.decode(new byte[]{},
                                157));
        }
    }

    public void reportOrderList(final List<String> orders) {
        // Null or empty lists and calls before the handler has started are logged and dropped; a
        // ready flag without a manager throws.
        if (orders == null || orders.isEmpty()) {
            LOG.e(ByteXorDecoder.decode(new byte[]{},
                    61),
                    StringDecoder.decode(new byte[]{}, 25));
            return;
        }
        if (!missOrderReady) {
            LOG.e(StringDecoder.decode(new byte[]{}, 186),
                    ByteXorDecoder.decode(new byte[]{}, 253));
            return;
        }
        if (missOrderManager == null) {
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{},
                    227));
        }
        // The report itself runs later on the main thread, while the join and match below run now
        // on the caller's thread.
        postToMain(new Runnable() {
            @Override
            public void run() {
                missOrderManager.reportCompleteOrders(orders);
            }
        });
        // Orders are joined with a separator between items and none after the last: [a, b] gives
        // a, separator, b.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orders.size(); i++) {
            sb.append(orders.get(i));
            if (i < orders.size() - 1) {
                sb.append(ByteXorDecoder.decode(new byte[]{}, 15));
            }
        }
        // The event's first field tells whether the manager matches any of these orders; it is
        // only sent when the joined text is non-empty.
        boolean isMissOrder = missOrderManager.hasMatchingOrder(orders);
        if (!TextUtils.isEmpty(sb.toString())) {
            PayReporter.reportWithParams(
                    context,
                    StringDecoder.decode(new byte[]{}, 71),
                    isMissOrder ? ByteXorDecoder.decode(new byte[]{}, 86) : ByteXorDecoder.decode(new byte[]{}, 204),
                    sb.toString());
        }
    }

    public void onMissOrderEvent(String data) {
        // Results that arrive before the manager exists are dropped.
        if (missOrderManager != null) {
            missOrderManager.handleOrderResults(data);
        }
    }

    public void onLoginCanceled(String cpOrderNo) {
        LOG.i(StringDecoder.decode(new byte[]{},
                    151),
                StringDecoder.decode(new byte[]{}, 220));
        // Result 1 makes notifyLoginResult report a cancel to every account callback; the cp order
        // number goes into the report.
        notifyLoginResult(1, null, -1);
        PayReporter.reportWithParams(
                context,
                StringDecoder.decode(new byte[]{}, 48),
                new String[] { ByteXorDecoder.decode(new byte[]{}, 47), cpOrderNo });
    }

    public void openMissOrderCenter(String dateStr) {
        // Same guards as reportOrderList; the query runs on the main thread and the event is
        // reported at once.
        if (!missOrderReady) {
            LOG.e(StringDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 76));
            return;
        }
        if (missOrderManager == null)
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 205));
        postToMain(new Runnable() {
            @Override
            public void run() {
                missOrderManager.queryOrders();
            }
        });
        PayReporter.reportWithParams(
                context,
                ByteXorDecoder.decode(new byte[]{}, 55),
                new String[] { ByteXorDecoder.decode(new byte[]{}, 146) });
    }

    public void registerPayCallback(BaseCommand command, PayResultListener listener,
            String packageName) {
        // The listener is stored before sending, so a quick answer already finds it; the command
        // goes through PluginAuthenticator rather than CommandClient.
        this.commandResponder = listener;
        PluginAuthenticator.getInstance().sendCommand(packageName, command);
    }

    public void clearCommandResponder() {
        this.commandResponder = null;
    }

    public void bindPayResultListener(BaseCommand command, PayInfoCallback listener,
            String packageName) {
        // Same pattern for pay-info answers, which notifyPayInfo forwards until
        // clearPayResultListener empties the slot.
        this.payResultListener = listener;
        PluginAuthenticator.getInstance().sendCommand(packageName, command);
    }

    public void notifyPayInfo(VivoPayInfo payInfo) {
        if (payResultListener != null) {
            payResultListener.onPayInfo(payInfo);
        }
    }

    public void clearPayResultListener() {
        this.payResultListener = null;
    }

    public void notifyCommandResult(int resultCode) {
        if (commandResponder != null) {
            commandResponder.onResult(resultCode);
        }
    }

    public void startSignPay(final Activity activity, final SignPayInfo signPayInfo,
            final SignPayResultCallback callback) {
        // With no callback nothing happens; null info is answered with -3 at once, while a null
        // activity returns with no answer.
        if (callback == null) return;
        if (signPayInfo == null) {
            callback.onSignPayResult(-3, null);
            return;
        }
        if (activity == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (checkReadyState()) {
                    pendingAction = ACTION_IDLE;
                    // When ready, invalid info gets -3 and an unsupported host -1, both before
                    // anything is stored; otherwise the callback is stored by agreement number and
                    // an empty uid is filled from this package's plugin display name.
                    if (!signPayInfo.check()) {
                        LOG.d(ByteXorDecoder.decode(new byte[]{}, 94),
                                signPayInfo.toString());
                        callback.onSignPayResult(-3, null);
                        return;
                    }
                    if (!assistManager.checkCommandVersion(activity)) {
                        callback.onSignPayResult(-1, null);
                        return;
                    }
                    signCallbacks.put(signPayInfo.getCpAgreementNo(), callback);
                    if (TextUtils.isEmpty(signPayInfo.getUid())) {
                        PluginDetail plugin = PluginRegistry.getInstance().findPlugin(
                                packageName);
                        if (plugin != null) {
                            signPayInfo.setUid(plugin.getDisplayName());
                        }
                    }
                    // Jump 49 with the sign info as params.
                    JumpCommand jumpCmd = new JumpCommand(activity, 49, signPayInfo.toMapParams());
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCmd);
                    return;
                }
                // Parked as ACTION_SIGN_PAY; onSdkLaunched replays it and nulls these fields.
                pendingAction = ACTION_SIGN_PAY;
                pendingActivity = activity;
                pendingSignInfo = signPayInfo;
                pendingSignCallback = callback;
                showProgressDialog(activity);
            }
        });
    }

    public void handleSignPayResult(String code, String cpAgreementNo, String extData) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 200),
                StringDecoder.decode(new byte[]{}, 152) + code
                + ByteXorDecoder.decode(new byte[]{}, 203) + cpAgreementNo
                + StringDecoder.decode(new byte[]{}, 206) + extData);
        // An empty extData drops the answer and leaves any stored callback in place. The callback
        // is looked up by extData, so it matches only when extData equals the agreement number
        // stored by startSignPay; the code is parsed as in onPayResultWithCode.
        if (!TextUtils.isEmpty(extData)) {
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(ByteXorDecoder.decode(new byte[]{}, 192),
                        e.toString());
            }
            SignPayResultCallback signCallback = signCallbacks.remove(extData);
            if (signCallback != null) {
                signCallback.onSignPayResult(resultCode, cpAgreementNo);
            }
        }
    }

    public void requestUnionCallback(final Context ctx,
            final String interfaceName, final String data, final VivoCallback callback) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 24),
                ByteXorDecoder.decode(new byte[]{}, 197) + interfaceName);
    
        if (ctx == null) return;
        
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Not ready: dropped without an answer. Host version 640 or lower: answered at
                // once with a fixed data string and empty result. Otherwise stored by interface
                // name until onCallbackResult.
                if (checkReadyState()) {
                    int ver = Helpers.getAppVersionCode(ctx,
                            StringDecoder.decode(new byte[]{}, 50));
                    if (ver <= 640) {
                        callback.onCallbackResult(interfaceName,
                                StringDecoder.decode(new byte[]{}, 252), "");
                        return;
                    }
                    callbackMap.put(interfaceName, callback);
                    VivoUnionCommand unionCmd = new VivoUnionCommand();
                    unionCmd.setCommandParams(interfaceName, data);
                    CommandClient.getInstance().sendCommandToServer(
                                    ctx.getPackageName(), unionCmd);
                }
            }
        });
    }

    public void onCallbackResult(String interfaceName, String data, String result) {
        VivoCallback callback = callbackMap.get(interfaceName);
        if (callback != null) {
            callback.onCallbackResult(interfaceName, data, result);
        }
        // The entry is removed whether or not a callback was found.
        callbackMap.remove(interfaceName);
    }

    public void startSecretary(Context ctx, SecretaryHandler handler) {
        // A null handler throws. The handler gets false with code 2 when withhold pay is
        // unavailable and false with code 1 when the SDK is not ready; otherwise the register
        // command goes out and the answer arrives via onSecretaryEnable.
        if (handler == null)
            throw new RuntimeException(
                    StringDecoder.decode(new byte[]{}, 135));
        this.secretaryHandler = handler;
        if (checkSdkState(false)) {
            if (!assistManager.canUseWithholdPay()) {
                secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            startSecretary();
        } else {
            secretaryHandler.onSecretaryEnable(false, 1);
        }
    }

    public void onSecretaryEnable(boolean enabled, int code) {
        if (secretaryHandler != null) {
            secretaryHandler.onSecretaryEnable(enabled, code);
        }
    }

    public void notifySecretary(int messageCount) {
        // Counts arriving before startSecretary has sent its command are logged and dropped.
        if (!secretaryReady) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 173),
                    StringDecoder.decode(new byte[]{}, 191));
            return;
        }
        secretaryHandler.onMessageCountChanged(messageCount);
    }

    public void logout() {
        // Status 20002, which takes the same app-type and version path as the other logout
        // statuses.
        requestLogout(20002);
    }

    public void showAssistView() {
        showAssistViewFor(ByteXorDecoder.decode(new byte[]{}, 85));
    }

    public void showSecretary() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Sent under the package cached at init; nothing happens when not ready or when
                // withhold pay is unavailable.
                if (checkSdkState(false)) {
                    if (!assistManager.canUseWithholdPay()) return;
                    ShowSecretaryCommand secretaryCmd = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(packageName, secretaryCmd);
                }
            }
        });
    }

    public void jumpTo(VivoConstants.JumpType type) {
        if (type == null) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 97),
                    StringDecoder.decode(new byte[]{}, 156));
            return;
        }
        if (context == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 175),
                    ByteXorDecoder.decode(new byte[]{}, 136));
            return;
        }
        // Only FORUM and SECRETARY do anything; every other jump type returns.
        switch (type) {
        case FORUM:
            openForumPage();
            return;
        case SECRETARY:
            showSecretary();
            return;
        default:
            return;
        }
    }

    public void cancelVibrate() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Gated on readiness and on the pay processor reporting new-pay support; an
                // unsupported host only logs a warning.
                if (checkReadyState()) {
                    if (!assistManager.canUseNewPay()) {
                        LOG.w(ByteXorDecoder.decode(new byte[]{}, 99),
                                ByteXorDecoder.decode(new byte[]{}, 20));
                        return;
                    }
                    CancelVibrateCommand vibrateCmd = new CancelVibrateCommand();
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), vibrateCmd);
                }
            }
        });
    }

    public void playVibrate(final int effectId) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Same gates as cancelVibrate; the effect id is passed as given.
                if (checkReadyState()) {
                    if (!assistManager.canUseNewPay()) {
                        LOG.w(
                                StringDecoder.decode(new byte[]{}, 73),
                                ByteXorDecoder.decode(new byte[]{}, 25));
                        return;
                    }
                    GameVibrateCommand vibrateCmd = new GameVibrateCommand();
                    vibrateCmd.setEffectID(effectId);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), vibrateCmd);
                }
            }
        });
    }

    public void queryVibrateStatus(final VibrateStatusCallback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The callback is stored first so every outcome flows through onVibrateStatus: 1
                // when not ready, 2 when unsupported, otherwise the server's later answer. A
                // second query before an answer replaces the first callback.
                vibrateStatusCallback = callback;
                if (!checkReadyState()) {
                    onVibrateStatus(1);
                    return;
                }
                if (!assistManager.canUseNewPay()) {
                    onVibrateStatus(2);
                    return;
                }
                QueryVibrateEnableStatusCommand queryCmd = new QueryVibrateEnableStatusCommand();
                CommandClient.getInstance().sendCommandToServer(
                        context.getPackageName(), queryCmd);
            }
        });
    }

    public void onVibrateStatus(int status) {
        // One-shot: emptied after the first status.
        if (vibrateStatusCallback != null) {
            vibrateStatusCallback.onReceivedVibrateStatus(status);
            vibrateStatusCallback = null;
        }
    }

    public void showCoolLight(final int level) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Gated on command-pay support instead of new-pay support; the level is passed as
                // given.
                if (checkReadyState()) {
                    if (!assistManager.canUseCommandPay()) {
                        LOG.w(
                                ByteXorDecoder.decode(new byte[]{}, 62),
                                StringDecoder.decode(new byte[]{}, 206));
                        return;
                    }
                    ShowCoolLightCommand coolLightCmd = new ShowCoolLightCommand();
                    coolLightCmd.setLevel(level);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), coolLightCmd);
                }
            }
        });
    }

    public void openRealNameInfo(final Activity activity,
            final VivoRealNameInfoCallback callback) {
        if (activity == null)
            return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Versions 1 to 639 fail at once; a version of 0 or from 640 up sends the command,
                // and the answer arrives via onRealNameInfo. When not ready nothing is stored or
                // answered.
                if (checkReadyState()) {
                    realNameInfoCallback = callback;
                    int ver = Helpers.getAppVersionCode(activity,
                            StringDecoder.decode(new byte[]{}, 152));
                    if (ver > 0 && ver < 640) {
                        if (realNameInfoCallback != null) {
                            realNameInfoCallback.onGetRealNameInfoFailed();
                            realNameInfoCallback = null;
                        }
                    } else {
                        GetRealNameInfoCommand cmd = new GetRealNameInfoCommand();
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                    }
                }
            }
        });
    }

    public void onRealNameInfo(boolean adult, int age) {
        if (realNameInfoCallback != null) {
            // An age of -1 is the failure signal; any other age counts as success with the adult
            // flag.
            if (age == -1) {
                realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                realNameInfoCallback.onGetRealNameInfoSucc(adult, age);
            }
            realNameInfoCallback = null;
        }
    }

    public void onRealNameResult(String result, String msg) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 82),
                StringDecoder.decode(new byte[]{},
                    123) + result + ByteXorDecoder.decode(new byte[]{}, 201) + msg);
        if (realNameCallback != null) {
            // Only msg decides: "true" in any letter case, per Boolean.parseBoolean, gives status
            // 1; anything else, null included, gives 2.
            if (msg != null) {
                if (Boolean.parseBoolean(msg)) {
                    onRealNameStatusChanged(1);
                    return;
                } else {
                    onRealNameStatusChanged(2);
                    return;
                }
            }
            onRealNameStatusChanged(2);
        }
    }

    public void setAssistViewPosition(int x, int y) {
        // Overwrites the cached position that showAssistViewFor uses and stores it in
        // AccountController too.
        if (screenSize == null) {
            screenSize = new int[2];
        }
        screenSize[0] = x;
        screenSize[1] = y;
        AccountController.getInstance(context).setScreenSize(x, y);
    }

    public void updateAssistState(int state, boolean enabled) {
        // Forwards the server's state straight to the pay processor.
        assistManager.finishPay(state, enabled);
    }

    public void updateAssistFlags(boolean first, boolean second, int value) {
        assistManager.handleCommandResult(first, second, value);
    }

    private void openForumPage() {
        // Three routes by plugin record and host version: a plugin at 1540 or above uses
        // JumpIndirectCommand; a plugin at 600 to 1539 substitutes the package name into a
        // template and jumps with two fixed params; no plugin at 1500 or above jumps to target 2;
        // anything else, e.g. a plugin below 600, opens the client activity with 26.
        int ver = Helpers.getAppVersionCode(context,
                ByteXorDecoder.decode(new byte[]{}, 244));
        boolean isPlugin = PluginRegistry.getInstance().findPlugin(packageName) != null;
        if (isPlugin && ver >= 600) {
            if (ver >= 1540) {
                JumpIndirectCommand cmd = new JumpIndirectCommand();
                cmd.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(packageName, cmd);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, 220), ByteXorDecoder.decode(new byte[]{},
                    197));
            params.put(StringDecoder.decode(new byte[]{}, 16),
                    StringDecoder.decode(new byte[]{}, 169));
            String intentExtra = ByteXorDecoder.decode(new byte[]{},
                    207).replace(ByteXorDecoder.decode(new byte[]{}, 101), packageName);
            JumpUtils.jumpTo(getTopActivity(), intentExtra, packageName, params);
        } else if (!isPlugin && ver >= 1500) {
            HashMap<String, String> params = new HashMap<>();
            params.put(ByteXorDecoder.decode(new byte[]{}, 245),
                    String.valueOf(true));
            JumpUtils.jumpTo(getTopActivity(), 2, packageName, params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, 215),
                    String.valueOf(26));
            params.put(StringDecoder.decode(new byte[]{}, 211),
                    String.valueOf(true));
            JumpUtils.jumpToClientActivity(getTopActivity(),
                    ByteXorDecoder.decode(new byte[]{}, 239),
                    context.getPackageName(), params);
        }
    }

    public void loginAccount(PluginDetail plugin) {
        // Non-silent login with a fixed error text.
        loginAccountWithFlag(plugin, false, StringDecoder.decode(new byte[]{}, 94));
    }

    public void loginAccountWithFlag(PluginDetail plugin, boolean silent, String errorMsg) {
        LOG.i(StringDecoder.decode(new byte[]{},
                    216),
                StringDecoder.decode(new byte[]{}, 113) + silent);
        if (context == null) {
            return;
        }
        // Shows the assist view and sends the login command in every case; only a non-silent login
        // reports plugin to the account callbacks as result 0 and sends the analytics event.
        showAssistViewFor(ByteXorDecoder.decode(new byte[]{}, 255));
        ClientLoginCommand loginCmd = new ClientLoginCommand();
        loginCmd.setCommandParams(AccountController.getInstance(context).getAppId(), silent);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), loginCmd);
        if (!silent) {
            notifyLoginResult(0, plugin, -1);
            PayReporter.reportWithParams(context, ByteXorDecoder.decode(new byte[]{}, 211),
                    new String[0]);
        }
    }

    public void onAccountLogout(int code) {
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 238),
                StringDecoder.decode(new byte[]{}, 239) + code);
        // Codes 0 and 1 reach account callbacks as a logout carrying the code; any other code only
        // clears the pay processor's in-progress state. The hide command is sent in both cases.
        if (code != 0 && code != 1) {
            if (assistManager != null) {
                assistManager.clearInProgress();
            }
        } else {
            notifyLoginResult(2, null, code);
        }
        hideAssistViewFor(context.getPackageName(), 0L,
                StringDecoder.decode(new byte[]{}, 145));
    }

    public void requestLogout(int status) {
        // App types 0 and 2 only clear the pay processor's in-progress state. Other types send the
        // logout command unless the host is below 1500 and no plugin record exists, e.g. version
        // 1400 without a record returns without sending.
        if (appType != 0 && appType != 2) {
            if (context == null) {
                return;
            }
            boolean isPlugin = PluginRegistry.getInstance().findPlugin(context.getPackageName()) != null;
            LOG.i(StringDecoder.decode(new byte[]{}, 169),
                    StringDecoder.decode(new byte[]{}, 153) + status
                    + ByteXorDecoder.decode(new byte[]{}, 188) + isPlugin);
            if (1500 > Helpers.getAppVersionCode(context,
                    StringDecoder.decode(new byte[]{}, 223)) && !isPlugin) {
                return;
            }
            ClientRequestLogoutCommand logoutCmd = new ClientRequestLogoutCommand();
            logoutCmd.setCommandParams(status);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), logoutCmd);
            return;
        }
        if (assistManager != null) {
            assistManager.clearInProgress();
        }
    }

    public AuthTask getAuthTask() {
        // Null before init has created the controller.
        return channelManager == null ? null : channelManager.getTask();
    }

    public Activity getTopActivity() {
        return StateDispatcher.getInstance().getActivity();
    }

    public void ensureConnected() {
        if (channelManager != null) {
            // State 0 is STATE_READY, so only other states restart the connection.
            if (channelManager.getState() == 0) {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 26),
                        ByteXorDecoder.decode(new byte[]{}, 33));
                return;
            }
            channelManager.start();
        }
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public void notifyPayResult(int resultCode, OrderResultInfo orderInfo, VivoPayCallback callback) {
        // A null result or callback skips both the call and the report, so an order whose callback
        // was already removed is neither delivered nor reported.
        if (orderInfo == null || callback == null) return;
        callback.onVivoPayResult(resultCode, orderInfo);
        PayReporter.reportWithParams(context,
                StringDecoder.decode(new byte[]{}, 202),
                new String[] { null, String.valueOf(resultCode), orderInfo.getTransNo() });
    }

    // resultCode: 0 login, 2 logout, otherwise login cancelled.
    private void notifyLoginResult(int resultCode, PluginDetail plugin, int extraCode) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored flag is true only for result 0 with a plugin; the uid is saved whenever a
            // plugin is given, whatever the result.
            boolean success = resultCode == 0 && plugin != null;
            prefs.edit().putBoolean(ByteXorDecoder.decode(new byte[]{}, 206),
                    success).commit();
            if (plugin != null) {
                AccountController.getInstance(context).setUid(plugin.getDisplayName());
            }
        }
        if (accountCallbacks != null) {
            Iterator<VivoAccountCallback> iter = accountCallbacks.iterator();
            while (iter.hasNext()) {
                VivoAccountCallback callback = iter.next();
                // Null entries in the set are skipped.
                if (callback == null)
                    continue;
                LOG.d(StringDecoder.decode(new byte[]{},
                                154), ByteXorDecoder.decode(new byte[]{}, 6) + callback.toString());
                
                // For a login each callback gets the open id, the description masked by
                // PhoneMasker and the auth token, and pay config is applied once per callback, so
                // twice for two registered callbacks.
                if (resultCode == 0) {
                    String displayName = plugin.getLabel();
                    if (TextUtils.isEmpty(displayName)) {
                        LOG.i(ByteXorDecoder.decode(new byte[]{}, 96),
                                ByteXorDecoder.decode(new byte[]{}, 19));
                        displayName = plugin.getAlias();
                    }
                    callback.onVivoAccountLogin(plugin.getOpenId(),
                            PhoneMasker.mask(plugin.resolveDesc()), plugin.getAuthToken());
                    PayManager.getInstance().applyPayConfig(plugin);
                } else if (resultCode != 2) {
                    callback.onVivoAccountLoginCancel();
                } else {
                    callback.onVivoAccountLogout(extraCode);
                }
            }
        }
    }

    public void startLogin(Activity activity, final String packageName, final String alias, final String desc, final String token) {
        if (context == null) return;
        // The readiness check runs on the caller's thread. When ready, a PluginDetail built from
        // the arguments is registered and the login command sent, both later on the main thread.
        if (checkReadyState()) {
            pendingAction = ACTION_IDLE;
            final PluginDetail plugin = new PluginDetail();
            plugin.setName(packageName);
            plugin.setAlias(alias);
            plugin.setDesc(desc);
            plugin.setToken(token);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PluginRegistry.getInstance().register(context.getPackageName(),
                            plugin, null);
                    RegisterLoginCommand loginCmd = new RegisterLoginCommand();
                    loginCmd.setCommandParams(packageName, alias, desc, token);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), loginCmd);
                }
            });
            return;
        }
        // Parked as ACTION_LOGIN; the field names differ from the parameter names, but
        // onSdkLaunched passes them back in the same order.
        pendingAction = ACTION_LOGIN;
        showProgressDialog(activity);
        pendingLoginAccount = packageName;
        pendingActivity = activity;
        pendingLoginToken = alias;
        pendingLoginExt = desc;
        pendingLoginExtra = token;
    }

    private void dismissProgressDialog(Activity activity) {
        // Skipped for a null or finishing activity; the field keeps its dialog after dismissal.
        if (activity == null || activity.isFinishing()) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Central gate: throws if released, warns, with a toast when required, for states other than
     * READY and ERROR, throws if the context's package differs from the one cached at init, queues
     * a restart for states outside all three, and returns true only for READY. So ERROR returns
     * false quietly, and INITIALIZED returns false with a toast but no restart.
     */
    private boolean checkSdkState(boolean required) {
        if (context == null) {
            throw new IllegalArgumentException(
                    ByteXorDecoder.decode(new byte[]{},
                                248));
        }
        final int state = channelManager.getState();
        if (state != STATE_ERROR && state != STATE_READY) {
            if (required) {
                Toast.makeText(context, ResourceHelper.getString(
                        StringDecoder.decode(new byte[]{}, 145)), Toast.LENGTH_SHORT).show();
            }
            String msg = StringDecoder.decode(new byte[]{}, 185) + state;
            // The fresh Throwable puts the caller's stack into the log.
            LOG.w(ByteXorDecoder.decode(new byte[]{}, 153), msg, new Throwable());
        }
        if (!isCurrentPackage(context)) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{}, 133));
        }
        if (state != STATE_READY && state != STATE_ERROR && state != STATE_INITIALIZED) {
            // The restart is posted, so it runs after the current call has returned false.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    LOG.i(ByteXorDecoder.decode(new byte[]{},
                                    43),
                            StringDecoder.decode(new byte[]{},
                                    168) + state);
                    channelManager.start();
                }
            });
        }
        return state == STATE_READY;
    }

    private boolean checkReadyState() {
        return checkSdkState(true);
    }

    private int getLocalAppType() {
        return appType;
    }

    private String getCachedPackageName() {
        return packageName;
    }

    private static boolean isCurrentPackage(Context ctx) {
        // Before init the cached name is null, so the answer is false and getAppType asks
        // CommandServer instead.
        String currentPackage = getInstance().getCachedPackageName();
        return !TextUtils.isEmpty(currentPackage)
                && currentPackage.equals(ctx.getPackageName());
    }

    public static int getAppType(Context ctx, String packageName) {
        if (isCurrentPackage(ctx)) {
            return getInstance().getLocalAppType();
        }
        // Another package's type comes from CommandServer.
        return CommandServer.getInstance(ctx).getAppType(packageName);
    }

    public String getCurrentOpenId() {
        // Returns ChannelStore's channel info for the stored context.
        return ChannelStore.getInstance(context).getChannelInfo();
    }

    private void postToMain(Runnable task) {
        // Before init the handler is null and the task is dropped, so every posted public method
        // does nothing until init.
        if (handler != null) {
            handler.post(task);
        }
    }

    private void showAssistViewFor(String strategy) {
        LOG.d(StringDecoder.decode(new byte[]{},
                    97),
                ByteXorDecoder.decode(new byte[]{}, 251));
        boolean isPlugin = PluginRegistry.getInstance()
                .findPlugin(context.getPackageName()) != null;
        boolean isOldVersion = Helpers.getAppVersionCode(context,
                StringDecoder.decode(new byte[]{}, 104)) < 1500;
        // Proceeds when a plugin record exists, or when the host is 1500 or newer and initialized
        // is set; even then it shows only in dispatcher state 4. Otherwise it logs the three
        // deciding values.
        if (isPlugin || (!isOldVersion && initialized)) {
            if (StateDispatcher.getInstance().getState() == 4) {
                if (screenSize == null) {
                    screenSize = AccountController.getInstance(context).getScreenSize();
                }
                Activity activity = getTopActivity();
                // With no top activity the view is shown in full-screen mode.
                boolean isGame = activity != null ? Helpers.isFullScreen(activity) : true;
                showAssistView(context.getPackageName(), screenSize[0], screenSize[1],
                        isGame, strategy);
                return;
            }
            return;
        }
        String msg = ByteXorDecoder.decode(new byte[]{}, 214) + isPlugin
                + ByteXorDecoder.decode(new byte[]{}, 243) + isOldVersion
                + ByteXorDecoder.decode(new byte[]{}, 110)
                + initialized;
        LOG.i(StringDecoder.decode(new byte[]{},
                        111), msg);
    }

    private void hideAssistViewFor(String packageName, long delay, String strategy) {
        // Sends only in STATE_READY, so a hide while not ready is lost.
        if (checkSdkState(false)) {
            HideAssitViewCommand hideCmd = new HideAssitViewCommand();
            hideCmd.setCommandParams(delay, strategy);
            CommandClient.getInstance().sendCommandToServer(packageName, hideCmd);
        }
    }
    
    private void showAssistView(String packageName, int left, int top, boolean gameMode, String strategy) {
        // Sends only in STATE_READY; left and top come from the cached screen position.
        if (checkSdkState(false)) {
            ShowAssitViewCommand showCmd = new ShowAssitViewCommand();
            showCmd.setCommandParams(left, top, gameMode, strategy);
            CommandClient.getInstance().sendCommandToServer(packageName, showCmd);
        }
    }
    
        private void scheduleHideAssistView(long delay, String strategy) {
        String msg = StringDecoder.decode(new byte[]{}, 4) + strategy;
        LOG.d(StringDecoder.decode(new byte[]{}, 93), msg);
        // Hides only while the dispatcher is not in state 4; the delay travels inside the command
        // rather than being waited out here.
        if (StateDispatcher.getInstance().getState() != 4) {
            hideAssistViewFor(context.getPackageName(), delay, strategy);
        }
    }
    
        private void showProgressDialog(final Activity activity) {
        // Any earlier dialog is dismissed and replaced by a non-cancellable one. Each call queues
        // its own 3-second timeout, and every timeout dismisses whichever dialog progressDialog
        // holds when it runs.
        if (activity != null && !activity.isFinishing()) {
            dismissProgressDialog(activity);
            (progressDialog = new ProgressDialog(activity)).setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResourceHelper.getString(ByteXorDecoder.decode(new byte[]{}, 107)));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Closes the dialog after a timeout and warns if the SDK is still not ready.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog(activity);
                    // The warning toast appears only when the connection is still not in state 0
                    // at timeout.
                    if (channelManager != null && channelManager.getState() != 0) {
                        Toast.makeText(context,
                                ResourceHelper.getString(ByteXorDecoder.decode(new byte[]{}, 39)), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Client events are accepted and ignored.
     */
    public void onClientEvent(String data) {}

    }
