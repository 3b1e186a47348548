/*
 * Supplies extra data to the crash SDK on request and logs its lifecycle events. onGetCallbackInfo
 * reads three private static fields of a class found by name (a string list, a UMCrashCallback and
 * a Context), then picks a branch by the requested key str. One key returns a JSON document built
 * from the list, one invokes a private static method of that class with the context, one returns
 * the callback's data limited to 256 bytes, and any other key returns null. Reflection or cast
 * failures also return null. The remaining callbacks only log, except onLogGenerated, which also
 * passes the category string to AnalyticsReporter.
 */
package crash.report;

import android.content.Context;
import android.util.Log;

import app.analytics2.AnalyticsReporter;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashClientImpl implements ICrashClient {
    @Override
    public String onGetCallbackInfo(String str, boolean z) {
        // Set inside the first try and read after it; that code is reached only through the first
        // key's branch.
        ArrayList<String> strings;
        try {
            // Read the crash SDK's internal state via reflection.
            Class<?> reflect = Class.forName(ByteXorDecoder.decode(new byte[]{}, 127));
            Field declaredField = reflect.getDeclaredField(StringDecoder.decode(new byte[]{}, 198));
            declaredField.setAccessible(true);
            strings = (ArrayList<String>) declaredField.get(null);
            Field declaredField2 = reflect.getDeclaredField(StringDecoder.decode(new byte[]{}, 106));
            declaredField2.setAccessible(true);
            UMCrashCallback callBack = (UMCrashCallback) declaredField2.get(null);
            Field declaredField3 = reflect.getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 53));
            declaredField3.setAccessible(true);
            Context context = (Context) declaredField3.get(null);
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 203), ByteXorDecoder.decode(new byte[]{}, 255) + strings.size() + ByteXorDecoder.decode(new byte[]{}, 180) + callBack + StringDecoder.decode(new byte[]{}, 41) + context);
            // Each equals is called on the decoded constant, so a null str matches no key and
            // returns null without throwing. The first key skips the other branches and falls
            // through to the JSON-building block below.
            if (!StringDecoder.decode(new byte[]{}, 1).equals(str)) {
                if (!ByteXorDecoder.decode(new byte[]{}, 87).equals(str)) {
                    if (!StringDecoder.decode(new byte[]{}, 100).equals(str)) {
                        return null;
                    }
                    if (callBack != null) {
                        String callData = callBack.onCallback();
                        if (callData == null) {
                            return null;
                        }
                        // The trimmed length only decides the branch; the untrimmed callData is
                        // returned or split. Length counts bytes in the default charset: 100
                        // characters of 3 bytes each make 300 bytes, which exceeds 256 and goes to
                        // splitByByte.
                        if (callData.trim().getBytes().length <= 256) {
                            return callData;
                        }
                        return UMCrashUtils.splitByByte(callData, 256);
                    }
                    return null;
                }
                // Invoked statically with the Context read from the third field.
                Method declaredMethod = reflect.getDeclaredMethod(ByteXorDecoder.decode(new byte[]{}, 228), Context.class);
                declaredMethod.setAccessible(true);
                String callData2 = (String) declaredMethod.invoke(null, context);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 62) + callData2);
                return callData2;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 150) + th);
            return null;
        }
        String content;
        try {
            // A missing or empty list yields null, not an empty JSON document.
            if (strings == null || strings.size() <= 0) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            // The top-level object holds a fixed 0 and a fixed string under two keys, with the
            // entry array added under a third key.
            jSONObject.put(StringDecoder.decode(new byte[]{}, 216), 0);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 133));
            JSONArray content2 = new JSONArray();
            // Null entries are skipped, so the list ["a", null, "b"] yields an array of two
            // objects, each wrapping one string under the same key.
            for (int i = 0; i < strings.size(); i++) {
                String content3 = strings.get(i);
                if (content3 != null) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put(ByteXorDecoder.decode(new byte[]{}, 125), content3);
                    content2.put(jSONObject2);
                }
            }
            jSONObject.put(ByteXorDecoder.decode(new byte[]{}, 98), content2);
            content = jSONObject.toString();
        } catch (Throwable e) {
            return null;
        }
        // Logging sits in its own try, so a logging failure still returns the built content.
        try {
            Log.i(StringDecoder.decode(new byte[]{}, 106), ByteXorDecoder.decode(new byte[]{}, 139) + content);
            return content;
        } catch (Throwable e) {
            return content;
        }
    }

    @Override
    public File onBeforeUploadLog(File file) {
        // Returns the same file, so the log is uploaded unchanged.
        return file;
    }

    @Override
    public void onClientProcessLogGenerated(String str, File file, String str2) {
    }

    @Override
    public void onAddCrashStats(String str, int i, int i2) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 110), ByteXorDecoder.decode(new byte[]{}, 88) + str + StringDecoder.decode(new byte[]{}, 36) + i + StringDecoder.decode(new byte[]{}, 130) + i2);
    }

    @Override
    public void onLogGenerated(File file, String str) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 221) + str + StringDecoder.decode(new byte[]{}, 129) + file.toString());
        // Only the category string is reported; the file itself is only logged.
        AnalyticsReporter.reportMessage(str);
    }

    @Override
    public void onCrashRestarting(boolean z) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 166) + z);
    }
}
