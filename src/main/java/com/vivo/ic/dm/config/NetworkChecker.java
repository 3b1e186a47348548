/*
 * Decides whether the device has working internet access by fetching a probe URL and classifying
 * the HTTP response. checkAsync runs performCheck, which builds the probe URL and gates on network
 * type. runProbe then loops over connections, following redirects and retrying timeouts, while
 * checkResponse judges each response and throws RedirectException to send runProbe to the next
 * URL. The outcome goes into the shared volatile state (0 idle, 1 running, 2 failed, 3 succeeded),
 * along with an identifier of the current network, and threads waiting on lock are woken.
 * isReachable reuses a success only while that identifier is unchanged; otherwise it starts a new
 * check and waits up to five seconds.
 */
package com.vivo.ic.dm.config;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.HttpConnector;
import com.vivo.ic.dm.thread.HandlerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

public class NetworkChecker {

    /**
     * Used only as control flow: handleRedirect throws it after moving RedirectState to the next
     * URL, and runProbe catches it to loop again; the private constructor keeps creation inside
     * this class.
     */
    public static class RedirectException extends Throwable {

        private RedirectException() {

        }
    }

    /**
     * Per-probe redirect bookkeeping created fresh by runProbe; currentUrl is what the next
     * connection opens, while originalUrl stays fixed as the base for resolving Location headers.
     */
    public static class RedirectState {

        public int redirectCount;
        public String currentUrl;
        public String originalUrl;

        private RedirectState() {
        }
    }

    public static final String LOG_TAG = ByteXorDecoder.decode(new byte[]{}, 137);
    public static final int MAX_REDIRECTS = 7;
    private static final int STATE_FAILED = 2;
    /**
     * The check state in the state field uses 0 for never started, 1 for running, 2 for failed and
     * 3 for succeeded; isReachable and checkAsync compare against these literal values.
     */
    public static final int STATE_IDLE = 0;
    private static final int STATE_NONE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_SUCCEEDED = 3;

    /**
     * Lazily created singletons; the first passes mode 1 and the second mode 2, and the mode is
     * also the connection type handed to performCheck and HttpConnector.
     */
    private static NetworkChecker sInstance;
    private static NetworkChecker sSecondaryInstance;

    /**
     * Each entry is compiled case-insensitively against a 200/204 body, and a match is the only
     * way such a body counts as online.
     */
    private static final String[] PORTAL_PATTERNS = new String[0];
    private static final int TIMEOUT_MS = 6000;
    /**
     * Monitor guarding the state update at the end of a check; isReachable waits on it and the
     * check's runnable calls notifyAll on it.
     */
    private final Object lock;
    private int mode;
    private String networkId;
    public String probeUrl;
    /**
     * Volatile because it is written by the thread running the check and read by isReachable and
     * checkAsync on other threads.
     */
    private volatile int state;
    private static final int MAX_ATTEMPTS = 3;
    private static final int MAX_SIM_DIGITS = 6;
    private static final String KEY_NAME = StringDecoder.decode(new byte[]{}, 200);
    private static final String PROBE_PREFIX = ByteXorDecoder.decode(new byte[]{}, 190);

    /**
     * probeUrl stays null, to be filled from ConfigCache on the first check, when the system
     * property read here equals the compared value; otherwise a fixed URL is set now.
     */
    private NetworkChecker(int mode) {
        this.lock = new Object();
        this.probeUrl = null;
        this.state = 0;
        this.networkId = null;
        this.mode = mode;
        if (!getSystemProperty(StringDecoder.decode(new byte[]{}, 129),
                StringDecoder.decode(new byte[]{}, 10)).equals(ByteXorDecoder.decode(new byte[]{}, 218))) {
            this.probeUrl = StringDecoder.decode(new byte[]{}, 8);
        }
    }

    /**
     * These static accessors let the anonymous Runnable in checkAsync read and write the
     * instance's private fields and methods.
     */
    public static int getMode(NetworkChecker checker) {
        return checker.mode;
    }

    public static Object getLock(NetworkChecker checker) {
        return checker.lock;
    }

    public static int getState(NetworkChecker checker) {
        return checker.state;
    }

    public static String getNetworkId(NetworkChecker checker) {
        return checker.networkId;
    }

    public static boolean runCheck(NetworkChecker checker, Context context, int connectionType) {
        return checker.performCheck(context, connectionType);
    }

    public static int setState(NetworkChecker checker, int state) {
        checker.state = state;
        return state;
    }

    public static String setNetworkId(NetworkChecker checker, String networkId) {
        checker.networkId = networkId;
        return networkId;
    }

    public static String resolveNetworkIdOf(NetworkChecker checker, Context context) {
        return checker.resolveNetworkId(context);
    }

    /**
     * Returns null when context is null or an outer exception occurs, and "0" when there is no
     * telephony service or the SIM operator string is shorter than five characters.
     */
    private String getSimOperatorDigits(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(
                    new byte[]{107, 47, 117, 85, 43, 112, 56, 61, 10}, 227));
            if (tm == null) {
                return String.valueOf(0);
            }
            String carrier = tm.getSimOperator();
            if (carrier == null || carrier.length() < 5) {
                return String.valueOf(0);
            }
            StringBuilder buffer = new StringBuilder();
            try {
                int len = carrier.length();
                // Only the first six characters are scanned; the loop keeps the first run of
                // digits, skipping non-digits before it and stopping at the first non-digit after
                // it, so "ab12c3" gives "12" and "46001X" gives "46001"; an all-letter string
                // gives an empty string.
                if (len > MAX_SIM_DIGITS) {
                    len = MAX_SIM_DIGITS;
                }
                for (int i2 = 0; i2 < len; i2++) {
                    if (Character.isDigit(carrier.charAt(i2))) {
                        buffer.append(carrier.charAt(i2));
                    } else if (buffer.length() > 0) {
                        break;
                    }
                }
                return buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the SSID only when the active network is type 1 (Wi-Fi); otherwise, or on any
     * missing service or exception, it returns null.
     */
    private String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    ByteXorDecoder.decode(new byte[]{}, 177));
            if (cm == null) {
                return null;
            }
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            if (activeInfo == null || 1 != activeInfo.getType()) {
                return null;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringDecoder.decode(new byte[]{}, 22));
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return null;
            }
            return info.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Identifies the current network for change detection: the Wi-Fi SSID when available,
     * otherwise the SIM operator digits.
     */
    private String resolveNetworkId(Context context) {
        String id = getWifiSsid(context);
        if (TextUtils.isEmpty(id)) {
            return getSimOperatorDigits(context);
        }
        return id;
    }

    private boolean performCheck(Context context, int connectionType) {
        // Built once: when ConfigCache has no value the URL becomes an empty string, which makes
        // every later check return false at the next test without asking the cache again.
        if (this.probeUrl == null) {
            String value = ConfigCache.getInstance().getString(StringDecoder.decode(new byte[]{}, 217), null);
            if (value == null) {
                this.probeUrl = "";
            } else {
                this.probeUrl = ByteXorDecoder.decode(new byte[]{}, 219)
                        + value + StringDecoder.decode(new byte[]{}, 70);
            }
        }
        if (TextUtils.isEmpty(this.probeUrl)) {
            return false;
        }
        // Connection type 2 probes regardless of the active network; any other type needs an
        // active connected type 1 (Wi-Fi) network, and an active type 0 (mobile) network fails at
        // once.
        if (connectionType == 2) {
            return runProbe(connectionType);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                ByteXorDecoder.decode(new byte[]{}, 69));
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.getType() == 0) {
            return false;
        }
        if (activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED &&
                activeInfo.getType() == 1) {
            return runProbe(connectionType);
        }
        return false;
    }

    /**
     * Looks up a static single-String method by reflection and calls it with key; any failure,
     * null or empty result yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String result;
        try {
            result = (String) Class.forName(StringDecoder.decode(new byte[]{}, 9))
                    .getMethod(StringDecoder.decode(new byte[]{}, 6), String.class).invoke(null, key);
        } catch (Throwable th) {
            th.printStackTrace();
            result = defaultValue;
        }
        if (result == null || result.length() == 0) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Returns true for a 200/204 whose body matches a PORTAL_PATTERNS entry, and also when the TLS
     * peer cannot be verified; any other response or IOException returns false. A redirect code
     * instead lets handleRedirect throw RedirectException, which passes through the Throwable
     * handler so streams are closed before it reaches runProbe.
     */
    private boolean checkResponse(RedirectState state, HttpURLConnection connect) throws RedirectException {
        int responseCode;
        BufferedReader out = null;
        InputStream in = null;
        boolean isOnline = false;
        try {
            responseCode = connect.getResponseCode();
            VLog.d(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 4) + responseCode);
            // The whole body is read line by line and joined without line separators before
            // matching, so a pattern cannot rely on newlines.
            if (responseCode == 204 || responseCode == 200) {
                in = connect.getInputStream();
                out = new BufferedReader(new InputStreamReader(in, ByteXorDecoder.decode(
                        new byte[]{}, 75)));
                StringBuilder data = new StringBuilder();
                while (true) {
                    String text = out.readLine();
                    if (text == null) {
                        break;
                    }
                    data.append(text);
                }
                String text2 = data.toString();
                VLog.d(StringDecoder.decode(new byte[]{}, 144),
                        StringDecoder.decode(new byte[]{}, 104) + text2);
                boolean online = false;
                if (!TextUtils.isEmpty(text2)) {
                    String[] strArr = PORTAL_PATTERNS;
                    Matcher rm = null;
                    for (int i = 0; i < strArr.length; i++) {
                        // Flag 2 is Pattern.CASE_INSENSITIVE; the first matching pattern ends the
                        // search.
                        rm = Pattern.compile(strArr[i], 2).matcher(text2);
                        if (rm.find()) {
                            VLog.d(StringDecoder.decode(new byte[]{}, 177),
                                    ByteXorDecoder.decode(new byte[]{}, 75) + rm.group());
                            online = true;
                            break;
                        }
                    }
                }
                isOnline = online;
            } else if (responseCode == 301 || responseCode == 302 || responseCode == 303 ||
                    responseCode == 307) {
                // When handleRedirect returns without throwing (limit reached, no Location, bad
                // URI), the method falls through and reports false.
                handleRedirect(state, connect, responseCode);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SSLPeerUnverifiedException e2) {
            VLog.i(ByteXorDecoder.decode(new byte[]{}, 90),
                    StringDecoder.decode(new byte[]{}, 12) + e2);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // An unverified TLS peer is counted as online rather than as a failure.
            return true;
        } catch (IOException e4) {
            VLog.i(StringDecoder.decode(new byte[]{}, 217),
                    StringDecoder.decode(new byte[]{}, 8) + e4);
            e4.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            // Rethrows RedirectException or an unchecked error after cleanup; runProbe handles the
            // former.
            throw th;
        }
        return isOnline;
    }

    /**
     * Stops following after seven redirects for this probe. Otherwise it resolves Location against
     * the original probe URL, stores the result as currentUrl, counts it and throws, so the caller
     * opens the new URL.
     */
    private void handleRedirect(RedirectState state, HttpURLConnection connect, int response) throws RedirectException {
        VLog.i(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 94) + response);
        if (state.redirectCount >= 7) {
            return;
        }
        String location = connect.getHeaderField(StringDecoder.decode(new byte[]{}, 47));
        if (TextUtils.isEmpty(location)) {
            return;
        }
        VLog.d(StringDecoder.decode(new byte[]{}, 178),
                StringDecoder.decode(new byte[]{}, 140) + location);
        try {
            // relative locations are resolved against the original probe url
            location = new URI(state.originalUrl).resolve(new URI(location)).toString();
        } catch (URISyntaxException e) {
            VLog.d(StringDecoder.decode(new byte[]{}, 54),
                    StringDecoder.decode(new byte[]{}, 235) +
                            location + StringDecoder.decode(new byte[]{}, 173) +
                            state.originalUrl);
            return;
        }
        // The count is raised only on a usable location, so missing or malformed headers do not
        // consume the seven-redirect budget.
        state.redirectCount++;
        state.currentUrl = location;
        throw new RedirectException();
    }

    /**
     * Returns null when HttpConnector gives no connection, which runProbe treats as offline; both
     * connect and read time out after six seconds.
     */
    private HttpURLConnection openConnection(String url, int connect) throws IOException {
        HttpURLConnection con = (HttpURLConnection) HttpConnector.getInstance().openConnection(
                new URL(url), null, connect);
        if (con == null) {
            return null;
        }
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        con.setRequestProperty(StringDecoder.decode(new byte[]{}, 31),
                ByteXorDecoder.decode(new byte[]{}, 247));
        con.setRequestProperty(ByteXorDecoder.decode(new byte[]{}, 30),
                StringDecoder.decode(new byte[]{}, 31));
        con.setDoOutput(true);
        con.setDoInput(true);
        return con;
    }

    /**
     * Loops at most ten times. Each redirect and each socket timeout caught here adds one to
     * counter, and the third timeout ends the probe as offline. A normal response ends it with
     * checkResponse's verdict. For example, eight chained redirects give seven RedirectExceptions
     * (counter 7), then checkResponse returns false on the eighth because the redirect limit is
     * hit.
     */
    private boolean runProbe(int connectionType) {
        RedirectState redirect = new RedirectState();
        redirect.currentUrl = redirect.originalUrl = this.probeUrl;
        boolean result = false;
        try {
            HttpURLConnection connect = null;
            boolean finish = false;
            int counter = 0;
            boolean online = false;
            while (!finish && counter < 10) {
                try {
                    connect = openConnection(redirect.currentUrl, connectionType);
                    if (connect == null) {
                        // The finally block still runs on this early return.
                        return false;
                    }
                    online = checkResponse(redirect, connect);
                    finish = true;
                } catch (RedirectException e) {
                    VLog.i(StringDecoder.decode(new byte[]{}, 66),
                            StringDecoder.decode(new byte[]{}, 111) + counter);
                    counter++;
                } catch (SocketTimeoutException e2) {
                    VLog.i(StringDecoder.decode(new byte[]{}, 187),
                            StringDecoder.decode(new byte[]{}, 50) + counter);
                    if (++counter >= 3) {
                        finish = true;
                        online = false;
                    }
                } finally {
                    // Each connection is disconnected after its attempt, whether it ended in a
                    // result, a redirect or a timeout.
                    if (connect != null) {
                        connect.disconnect();
                    }
                }
            }
            result = online;
        } catch (Exception e) {
            VLog.i(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 211) + e);
            e.printStackTrace();
        }
        VLog.i(ByteXorDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 143) + result
                + StringDecoder.decode(new byte[]{}, 26) + this.mode);
        return result;
    }

    /**
     * Does nothing before DownloadManager is initialised, or while a check is already running. The
     * check's outcome (state 3 or 2) and a refreshed network id are then published together under
     * lock before waiters are notified.
     */
    public void checkAsync(final Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        if (this.state == 1) {
            VLog.i(StringDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 39) + this.mode);
            return;
        }
        // Marked running before the work starts so a second call during the check returns early.
        this.state = 1;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                boolean value = NetworkChecker.runCheck(NetworkChecker.this, context, NetworkChecker.getMode(NetworkChecker.this));
                synchronized (NetworkChecker.getLock(NetworkChecker.this)) {
                    int state = STATE_FAILED;
                    if (value) {
                        state = STATE_SUCCEEDED;
                    }
                    NetworkChecker.setState(NetworkChecker.this, state);
                    // The network id is recomputed after the probe so the stored id matches the
                    // network the result applies to.
                    NetworkChecker.setNetworkId(NetworkChecker.this, NetworkChecker.resolveNetworkIdOf(NetworkChecker.this, context));
                    VLog.i(StringDecoder.decode(new byte[]{}, 65), ByteXorDecoder.decode(new byte[]{}, 51) + NetworkChecker.getNetworkId(NetworkChecker.this) + ByteXorDecoder.decode(new byte[]{}, 165) + NetworkChecker.getState(NetworkChecker.this));
                    NetworkChecker.getLock(NetworkChecker.this).notifyAll();
                }
            }
        };
        // On the main looper thread the check is posted to HandlerManager, since Android disallows
        // network I/O there; on any other thread it runs synchronously, so state is already final
        // when this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HandlerManager.getInstance().post(runnable, ByteXorDecoder.decode(new byte[]{}, 125));
        } else {
            runnable.run();
        }
    }

    /**
     * Starts a check only if none has ever run (state 0); a previous success or failure is kept.
     */
    public void ensureChecked(Context context) {
        if (this.state == 0) {
            checkAsync(context);
        }
    }

    /**
     * A stored success is reused only while the current network id equals the one saved with it.
     * Otherwise a check is started and this thread waits once, up to 5000 ms, for state 2 or 3.
     * The answer is true only if state is 3 afterwards, so a timeout or failure gives false.
     */
    public boolean isReachable(Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }
        String id = resolveNetworkId(context);
        if (this.networkId == null || !this.networkId.equals(id) || this.state != 3) {
            checkAsync(context);
            synchronized (this.lock) {
                // Checking state inside the lock before waiting avoids sleeping when the check
                // already finished, as it does when checkAsync ran inline.
                if (this.state != 2 && this.state != 3) {
                    try {
                        this.lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (this.state == 3) {
            return true;
        }
        return false;
    }

    /**
     * Double-checked creation under the class lock so concurrent first calls share one mode 1
     * instance.
     */
    public static NetworkChecker getInstance() {
        if (sInstance == null) {
            synchronized (NetworkChecker.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChecker(1);
                }
            }
        }
        return sInstance;
    }

    /**
     * Same lazy pattern as getInstance, for the mode 2 instance that probes without requiring
     * Wi-Fi.
     */
    public static NetworkChecker getSecondaryInstance() {
        if (sSecondaryInstance == null) {
            synchronized (NetworkChecker.class) {
                if (sSecondaryInstance == null) {
                    sSecondaryInstance = new NetworkChecker(2);
                }
            }
        }
        return sSecondaryInstance;
    }
}
