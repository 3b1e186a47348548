/*
 * Looks up the device's hardware (MAC) address by a route chosen from the Android SDK level.
 * getMac picks the route: below M it reads WifiManager connection info; on M it runs a decoded
 * shell command with a file fallback; from N on it tries that same route, then scans network
 * interfaces, then a second command whose output line is cut apart. Most helpers catch and log
 * their own exceptions and return an empty string or null instead of throwing, so getMac can
 * return null, an empty string or an address.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacUtil {

    private static final String TAG = MacUtil.class.getSimpleName();

    // 正常结束时返回包含 filter 的那一行（没有则为 null），出错时返回已拼接的输出
    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);

            // The loop stops at the first line containing filter, so that line is never added to
            // result, and the earlier lines are joined with no separator between them.
            while ((line = input.readLine()) != null && !line.contains(filter)) {
                result = result + line;
            }
        } catch (Exception e) {
            // The text gathered before the failure is returned; for example, if exec itself
            // throws, result is still the empty string.
            VADLog.d(TAG, ByteXorDecoder.decode(new byte[]{}, 64) + e);
            return result;
        } finally {
            StreamUtility.closeQuietly(input);
            StreamUtility.closeQuietly(ir);
        }
        return line;
    }

    private static String getLocalMacAddressFromBusybox() {
        // callCmd returns the first output line containing the filter text, or null when no line
        // matches, in which case a fixed decoded value is returned instead.
        String ss = callCmd(ByteXorDecoder.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 217));
        if (ss == null) {
            return StringDecoder.decode(new byte[]{}, 228);
        }
        // When the marker is present, the address is taken from six characters past the index of a
        // second decoded marker up to, but not including, the last character; for a 30-character
        // line with that marker at index 10 this is substring(16, 29). Otherwise the line is
        // returned as is.
        if (ss.length() > 0 && ss.contains(StringDecoder.decode(new byte[]{}, 242))) {
            return ss.substring(ss.indexOf(StringDecoder.decode(new byte[]{}, 218)) + 6, ss.length() - 1);
        }
        return ss;
    }

    /**
     * 使用wifimanager 获取 mac
     */
    private static String getLocalMacAddressFromWifiInfo(Context context) {
        // Any exception is logged as a warning and yields an empty string, as does a null manager
        // or null connection info; the address from WifiInfo itself may still be null.
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 231));
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                    return wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, "" + e.getMessage());
        }
        return "";
    }

    public static String getMac(Context context) {

        String mac = null;
        // The three SDK ranges do not overlap and cover every level, so exactly one branch assigns
        // mac, though the value it assigns may be null or empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下机型 直接从wifimanager获取
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 22));
            mac = getLocalMacAddressFromWifiInfo(context);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 71));
            mac = getMacAddress(context);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0及以上依次尝试三种方式获取，取第一个非空结果
            VADLog.e(StringDecoder.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 27));

            // A null or empty result from one route moves on to the next; the last route's result
            // is returned even when it is empty.
            if (!TextUtils.isEmpty(getMacAddress(context))) {
                VADLog.e(StringDecoder.decode(new byte[]{}, 241), ByteXorDecoder.decode(new byte[]{}, 118));
                mac = getMacAddress(context);
            } else if (!TextUtils.isEmpty(getNewMac())) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 159), ByteXorDecoder.decode(new byte[]{}, 254));
                mac = getNewMac();
            } else {
                VADLog.e(StringDecoder.decode(new byte[]{}, 88), ByteXorDecoder.decode(new byte[]{}, 78));
                mac = getLocalMacAddressFromBusybox();
            }

        }
        return mac;
    }

    /**
     * Below M the permission-gated WifiManager lookup runs first, and only an empty result falls
     * through to the command and file routes used on every level.
     */
    private static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String mac2 = getWifiManagerMacAddress(context);
            if (!TextUtils.isEmpty(mac2)) {
                return mac2;
            }
        }

        String WifiAddress = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec(StringDecoder.decode(new byte[]{}, 121));
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            // Only one line is ever read: the first non-null line is trimmed and ends the loop,
            // and output with no lines leaves WifiAddress empty.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    WifiAddress = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 106) + ex.toString());
        } finally {
            StreamUtility.closeQuietly(ir);
            StreamUtility.closeQuietly(input);
        }
        if (TextUtils.isEmpty(WifiAddress)) {
            // The file text is upper-cased and cut to 17 characters, the length of six two-digit
            // groups joined by five separators. A shorter text, including the empty string
            // loadFileAsString returns on error, makes substring throw; the catch logs it and the
            // empty WifiAddress is returned.
            try {
                return loadFileAsString(StringDecoder.decode(new byte[]{}, 192)).toUpperCase().substring(0, 17);
            } catch (Exception e) {
                VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 97) + e.toString());
            }
        }
        return WifiAddress;
    }

    /**
     * 有权限时通过 WifiManager 获取 mac
     */
    private static String getWifiManagerMacAddress(Context context) {
        try {
            // Without the permission the method returns an empty string without touching
            // WifiManager; a null manager throws inside the try and also ends with an empty
            // string.
            if (isAccessWifiStateAuthorized(context)) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 2));
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 138) + e.getMessage());
        }
        return "";
    }

    /**
     * 查找指定名称的网络接口，返回其硬件地址
     */
    private static String getNewMac() {
        try {
            // Only the first interface whose name matches the decoded name, ignoring case, is
            // examined. A null hardware address returns null at once, without checking later
            // interfaces, and no match at all returns null.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 159))) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format(StringDecoder.decode(new byte[]{}, 96), b));
                }

                if (res1.length() > 0) {
                    // Each byte is formatted with the decoded pattern and the last character of
                    // the joined text is dropped, so a character the pattern adds after the final
                    // byte does not end the result; an empty address array gives an empty string.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 104) + e);
        }
        return null;
    }

    /**
     * 判断是否已获得权限
     *
     * @param context 上下文
     * @return 已获得权限时返回 true
     */
    private static boolean isAccessWifiStateAuthorized(Context context) {
        // checkCallingOrSelfPermission checks both a calling process over IPC and this app itself,
        // and only PERMISSION_GRANTED returns true.
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(ByteXorDecoder.decode(new byte[]{}, 90))) {
            //具有权限
            VADLog.e(TAG + ByteXorDecoder.decode(new byte[]{}, 133), ByteXorDecoder.decode(new byte[]{}, 106));
            return true;
        } else {
            return false;
        }
    }

    /**
     * An Exception while opening or reading is logged, the reader is closed and an empty string is
     * returned, so callers see "" rather than a failure. Other Throwables close the reader and are
     * rethrown. On success the reader is closed after reading, and a failure to close is only
     * logged.
     */
    private static String loadFileAsString(String fileLocation) throws Exception {
        FileReader reader = null;
        String loadAsString;
        try {
            reader = new FileReader(fileLocation);
            loadAsString = loadReaderAsString(reader);
        } catch (Exception e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 79) + e.getMessage());
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 53) + e1.getMessage());
                }
            }
            return "";
        } catch (Throwable t) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 233) + e1.getMessage());
                }
            }
            throw t;
        }
        try {
            reader.close();
        } catch (Exception e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 19) + e.getMessage());
        }
        return loadAsString;
    }

    private static String loadReaderAsString(Reader reader)
            throws Exception {
        StringBuilder builder = new StringBuilder();
        // Reads in 4096-character chunks until read returns -1, appending only the count actually
        // read each time.
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }
}
