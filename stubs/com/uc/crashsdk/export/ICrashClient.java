// Stand-in for the crash SDK's client interface; no crash SDK runs here, so nothing calls it.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    String onGetCallbackInfo(String category, boolean isJava);

    File onBeforeUploadLog(File file);

    void onClientProcessLogGenerated(String processName, File file, String logType);

    void onAddCrashStats(String processName, int key, int count);

    void onLogGenerated(File file, String logType);

    void onCrashRestarting(boolean isJava);
}
