/*
 * Finds the current process name through three lookups that resolveProcessName tries in order: a
 * static method reached through reflection, the bytes read from a file, and ActivityManager's list
 * of running processes. Each lookup returns an empty string on failure, and that empty string is
 * what moves resolveProcessName on to the next one. isMainProcess compares the result with the
 * package name.
 */
package app.assetloader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessNameUtils {

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 50));
        // The list can be null; otherwise the loop matches this process's pid, and no match also
        // gives an empty string.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return "";
    }

    public static String readProcessCmdline() {
        String path = StringDecoder.decode(new byte[]{}, 224);
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            byte[] buf = new byte[256];
            int len = 0;
            int b;

            // Copies bytes until the first zero byte or the end of the stream, at most 256 of
            // them, so only the text before the first NUL is returned.
            while ((b = fis.read()) > 0 && len < 256) {
                buf[len++] = (byte) b;
            }

            if (len > 0) {
                // The charset name used to turn the bytes into text also comes from StringDecoder.
                return new String(buf, 0, len, StringDecoder.decode(new byte[]{}, 7));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is closed in finally whether the read succeeded or threw.
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String getNameByReflection(Context context) {
        String className = StringDecoder.decode(new byte[]{}, 119);
        Class<?> appClass;

        try {
            // Loads the class without initializing it; any failure ends this lookup with an empty
            // string.
            appClass = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }

        String methodName = ByteXorDecoder.decode(new byte[]{}, 178);
        try {
            // The method is looked up as declared with no parameters and invoked with a null
            // target, so it must be static; a result that is not a String gives an empty string.
            Method m = appClass.getDeclaredMethod(methodName);
            m.setAccessible(true);
            Object result = m.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    public static String resolveProcessName(Context context) {
        String name = getNameByReflection(context);

        if (name.isEmpty()) {
            name = readProcessCmdline();
        }

        if (name.isEmpty()) {
            name = getCurrentProcessName(context);
        }

        return name;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = resolveProcessName(context);
        // The length check means an empty resolved name never counts as the main process.
        return packageName.equals(processName) && processName.length() > 0;
    }
}
