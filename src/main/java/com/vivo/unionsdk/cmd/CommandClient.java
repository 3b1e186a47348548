/*
 * Routes commands between this app and a remote service reached through the current AuthTask, and
 * dispatches replies to registered callbacks. Outgoing commands go to the PluginConnection's AIDL
 * service. While that service is absent, or when a call fails, they are queued on the connection
 * instead. Incoming replies are looked up by command key and run on the UI thread with the
 * application context stored by init.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.payment.PayInfoCommandCallback;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.unionsdk.auth.AuthTask;
import com.vivo.unionsdk.auth.PluginConnection;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class CommandClient {

    private static final CommandClient INSTANCE = new CommandClient();

    private Context context;
    /**
     * Set by onInvokerChanged. Only a PluginConnection value lets commands and ability checks
     * reach a service; any other task makes sends be logged and dropped.
     */
    private AuthTask invoker;
    /**
     * Maps each command key to its callback. It is filled once in the constructor, where a later
     * registration with the same key replaces an earlier one.
     */
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    private CommandClient() {
        registerCallback(new PayResultCallback());
        registerCallback(new PayInfoCommandCallback());
        for (int key : ResultCallback.KEYS) {
            registerCallback(new ResultCallback(key));
        }
    }

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onInvokerChanged(AuthTask task) {
        invoker = task;
    }

    public void sendCommandToServer(String packageName, BaseCommand command) {
        if (!(invoker instanceof PluginConnection)) {
            LOG.w("CommandClient", "no service app connection, dropped " + command);
            return;
        }
        PluginConnection connection = (PluginConnection) invoker;
        ExecuteServiceAIDL service = connection.getRemoteService();
        if (service == null) {
            connection.queueCommand(command);
            return;
        }
        try {
            // The last argument is the fixed value 4771, the same number ClientSession.getVersion
            // returns.
            service.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, 4771);
        } catch (RemoteException e) {
            LOG.e("CommandClient", "send failed " + command, e);
            // A failed call re-queues the command on the connection instead of dropping it.
            connection.queueCommand(command);
        }
    }

    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL service = invoker instanceof PluginConnection
                ? ((PluginConnection) invoker).getRemoteService() : null;
        // Without a PluginConnection or a bound service, every ability is reported as unavailable.
        if (service == null) {
            return false;
        }
        try {
            return service.checkApkAbility(ability, null, null);
        } catch (RemoteException e) {
            LOG.e("CommandClient", "ability check failed " + ability, e);
            return false;
        }
    }

    private void registerCallback(Callback callback) {
        callbacks.put(callback.getCommandKey(), callback);
    }

    public void onReceiveServerCommand(int command, final String params, final boolean success) {
        LOG.i("CommandClient", "command " + command + " for " + (context == null ? "" : context.getPackageName())
                + ": " + params);
        final Callback callback = callbacks.get(command);
        if (callback == null) {
            LOG.w("CommandClient", "no callback for command " + command);
            return;
        }
        // The params are stored and executed inside the posted runnable, so setParams and doExec
        // for one reply run back to back on the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.setParams(params);
                callback.doExec(context, success);
            }
        });
    }
}
