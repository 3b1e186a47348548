package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.unionsdk.auth.AuthTask;
import com.vivo.unionsdk.auth.PluginConnection;
import com.vivo.unionsdk.utils.LOG;

public class CommandClient {

    private static final CommandClient INSTANCE = new CommandClient();

    private Context context;
    private AuthTask invoker;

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
            service.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, 4771);
        } catch (RemoteException e) {
            LOG.e("CommandClient", "send failed " + command, e);
            connection.queueCommand(command);
        }
    }

    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL service = invoker instanceof PluginConnection
                ? ((PluginConnection) invoker).getRemoteService() : null;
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

    public void onReceiveServerCommand(int command, String params, boolean fromServer) {
        LOG.i("CommandClient", "command " + command + " from " + (fromServer ? "server " : "client ")
                + (context == null ? "" : context.getPackageName()) + ": " + params);
    }
}
