package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.content.SharedPreferences;

public class CommandServer {

    private static CommandServer sInstance;

    private final SharedPreferences prefs;

    private CommandServer(Context context) {
        prefs = context.getSharedPreferences("unionsdk_clients", Context.MODE_PRIVATE);
    }

    public static synchronized CommandServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommandServer(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getAppType(String packageName) {
        return prefs.getInt(packageName, -1);
    }
}
