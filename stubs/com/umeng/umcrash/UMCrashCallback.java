// Stand-in for the crash service SDK's callback that adds custom text to a crash report.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
