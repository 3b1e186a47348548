/*
 * Writes a message to the Android log under a prefixed tag. The message is dropped unless the tag
 * is whitelisted, the logger is enabled, or the system allows the tag or the default tag at that
 * priority. When the default tag is loggable, the caller's class, method and line are put in front
 * of the message.
 */
package app.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.util.HashMap;
import java.util.List;

public class TagLogger implements LogPrinter {
    public boolean enabled = true;

    /**
     * Static, so every instance shares one whitelist; only the keys are read, and the values are
     * empty.
     */
    public static HashMap<String, String> tagWhitelist = new HashMap<>();
    public String tagPrefix = StringDecoder.decode(new byte[]{}, 45);

    public String defaultTag = ByteXorDecoder.decode(new byte[]{}, 186);

    public static void addToWhitelist(List<String> whitelist) {
        if (whitelist != null && whitelist.size() > 0) {
            for (int i = 0; i < whitelist.size(); i++) {
                tagWhitelist.put(whitelist.get(i), "");
            }
        }
    }

    @Override
    public void println(int priority, String tag, String message, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // API 25 及以下 tag 不能超过23个字节
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            if (tag.getBytes().length > 23) {
                // The long tag is swapped for a fixed decoded tag, so the whitelist lookup below
                // checks that tag instead.
                tag = ByteXorDecoder.decode(new byte[]{}, 144);
            }
        }
        boolean defaultLoggable = Log.isLoggable(defaultTag, priority);
        boolean isLoggable = Log.isLoggable(tag, priority);
        // 不在白名单、未启用且系统不允许打印时不输出
        HashMap<String, String> whitelist = TagLogger.tagWhitelist;
        // Any one of whitelist membership, enabled, or either isLoggable result lets the message
        // through.
        if (whitelist != null && !whitelist.containsKey(tag) && !enabled && !defaultLoggable && !isLoggable) {
            return;
        }
        if (defaultLoggable) {
            // This reads fixed frame index 5 of the current stack, so adding or removing a call
            // layer between the caller and here changes which frame is reported.
            StackTraceElement element = Thread.currentThread().getStackTrace()[5];
            String className = element.getClassName();
            String method = element.getMethodName();
            int line = element.getLineNumber();
            // If the separator is absent, lastIndexOf gives -1 and the full class name is kept.
            message = className.substring(className.lastIndexOf(StringDecoder.decode(new byte[]{}, 58)) + 1)
                    + ByteXorDecoder.decode(new byte[]{}, 92) + method
                    + StringDecoder.decode(new byte[]{}, 185)
                    + line
                    + StringDecoder.decode(new byte[]{}, 145)
                    + message;
        }
        // The prefix is added only after filtering, so the whitelist and isLoggable checks see the
        // bare tag.
        tag = tagPrefix + tag;
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, message, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, message, tr);
                break;
            case Log.INFO:
                Log.i(tag, message, tr);
                break;
            case Log.WARN:
                Log.w(tag, message, tr);
                break;
            case Log.ERROR:
                Log.e(tag, message, tr);
                break;
            default:
                // Unknown priorities log at info and leave out the throwable.
                Log.i(tag, message);
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
