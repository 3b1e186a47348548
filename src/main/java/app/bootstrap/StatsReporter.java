/*
 * Sends analytics events through EventReporter and runs HTTP POST requests on TaskExecutor. The
 * report helpers feed one path: reportName builds a one-entry map through reportPair, which calls
 * report, which calls sendReport to copy the map and forward it. reportLevel keeps static progress
 * state, currentLevel and startTime, shared by every caller. It accepts only rising levels, stamps
 * the start time on the first accepted level and attaches the elapsed time to each level event.
 */
package app.bootstrap;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.assetloader.LaunchTimer;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.sdk.task.TaskExecutor;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.urdlbr.EventReporter;

import net.jalvovia.client.HttpHelper;
import net.jalvovia.client.HttpResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StatsReporter {

    /**
     * Highest level accepted so far; the initial -1 lets any level from 0 upward pass on the first
     * call.
     */
    public static int currentLevel = -1;
    /**
     * Zero means no level has been accepted yet; reportLevel sets it once, and getStartTime
     * returns it.
     */
    public static long startTime = 0;

    public static void sendReport(String key, Map<String, String> map, boolean updateUserInfo) {
        // Copies the entries into a fresh map, so a null map sends an event with no parameters and
        // the reporter never receives the caller's own map object.
        Map<String, String> params = new HashMap<>();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String oneKey : keys) {
                params.put(oneKey, map.get(oneKey));
            }
        }
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 186),
                StringDecoder.decode(new byte[]{}, 153) + key);
        EventReporter.reportEventWithParams(key, params);
    }

    public static void reportName(String name) {
        reportPair(name, name);
    }

    public interface ResultCallback {
        void onResult(String data);
    }

    public static void fetchResult(String url, ResultCallback callback) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 165),
                ByteXorDecoder.decode(new byte[]{}, 164) + url);
        // The request runs in a task posted to TaskExecutor, so fetchResult returns at once and
        // the callback is invoked from inside that task rather than by fetchResult itself.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 网络请求
                HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.postString(url, "");
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // gives the callback an empty string.
                if (httpResult.getCode() == 200) {
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 39),
                            StringDecoder.decode(new byte[]{}, 191) + httpResult.getBody());
                    if (callback != null) {
                        callback.onResult(httpResult.getBody());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 117),
                            ByteXorDecoder.decode(new byte[]{}, 204));
                }
            }
        });
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void reportPair(String key, String value) {
        final ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put(key, value);
        report(key, params);
    }

    public static void report(String key, Map<String, String> map) {
        sendReport(key, map, false);
    }

    /**
     * 上报关卡等级事件
     *
     * @param level 现在的关卡
     */
    public static void reportLevel(int level) {
        // Repeated or lower levels return early, so each level is reported at most once per
        // process and currentLevel only rises.
        if (level <= currentLevel) return;
        currentLevel = level;
        // Elapsed time is measured from the first accepted level, whatever its number.
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        String event = "";

        // Only levels 1 to 3 map to an event; other levels still advance currentLevel but report
        // nothing.
        switch (currentLevel) {
            case 1:
                event = ByteXorDecoder.decode(new byte[]{}, 231);
                break;
            case 2:
                event = ByteXorDecoder.decode(new byte[]{}, 32);
                break;
            case 3:
                event = StringDecoder.decode(new byte[]{}, 145);
                break;
            default:
                break;
        }
        if (event.length() > 0) {
            final ArrayMap<String, String> params = new ArrayMap<>(1);
            params.put(ByteXorDecoder.decode(new byte[]{}, 95),
                    Build.CPU_ABI);
            // Milliseconds since startTime: d = 123456 ends as 123400, d = 700000 is capped at
            // 600000, and a negative value from a clock change becomes -1.
            long d = System.currentTimeMillis() - startTime;

            // 耗时：上限 10 分钟，负值记为 -1，其余按 100 毫秒向下取整
            if (d > 600000) {
                d = 600000;
            } else if (d < 0) {
                d = -1;
            } else {
                d = (d / 100) * 100;

            }
            String dStr = d + "";
            params.put(ByteXorDecoder.decode(new byte[]{}, 180), dStr);
            // One particular event also sends a second event, with the same parameters, before its
            // own report.
            if (event.equals(ByteXorDecoder.decode(new byte[]{}, 31))) {
                report(StringDecoder.decode(new byte[]{}, 75), params);
            }
            report(event, params);
            //首次游戏关卡上报
            if (TextUtils.equals(event, ByteXorDecoder.decode(new byte[]{}, 243))
                    && KvStore.getInt(ByteXorDecoder.decode(new byte[]{}, 158), 0) == 0) {
                // Reached only while the stored int read above is 0. The block writes 1 to a
                // stored key before it sends an event carrying LaunchTimer's
                // milliseconds-since-first value as a string.
                Map<String, String> params1 = new HashMap<>();
                String time = LaunchTimer.getShared().getMillisSinceFirst() + "";
                params1.put(StringDecoder.decode(new byte[]{}, 214), time);
                KvStore.putInt(ByteXorDecoder.decode(new byte[]{}, 175), 1);
                report(StringDecoder.decode(new byte[]{}, 191), params1);

            }
        }

    }

}
