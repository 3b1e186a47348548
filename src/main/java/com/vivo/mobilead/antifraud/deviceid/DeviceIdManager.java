/*
 * Gets a device identifier, sends it to a server and handles the reply, through one shared
 * instance. A polling task waits, re-posting itself every second while the device reports as
 * restricted, then sends a request built from RequestParams. That request's device id and app id
 * come from this same object through its DeviceIdSource and AppIdProvider methods. The HTTP
 * callback checks the reply code, parses the payload, stores the returned id and reports success
 * or a negative error code to the registered server id callback. getPrefixedDeviceId returns an id
 * whose prefix depends on where it came from, ending with an encoded error report when no id is
 * found.
 */
package com.vivo.mobilead.antifraud.deviceid;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.env.DeviceStatus;
import com.vivo.mobilead.antifraud.net.HttpRequest;
import com.vivo.mobilead.antifraud.net.RequestConfig;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.report.AntiFraudErrorReporter;
import com.vivo.mobilead.antifraud.report.HookRule;
import com.vivo.mobilead.antifraud.report.HookRuleProvider;
import com.vivo.mobilead.antifraud.report.config.ReportConfig;
import com.vivo.mobilead.antifraud.report.sender.ReportSender;
import com.vivo.mobilead.antifraud.thread.ThreadManager;
import com.vivo.mobilead.antifraud.thread.ThreadTask;
import com.vivo.mobilead.antifraud.log.AntiFraudIoUtils;
import com.vivo.mobilead.antifraud.log.StringHelper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DeviceIdManager implements DeviceIdSource, AppIdProvider {
    /**
     * Negative codes passed to the server id callback's onError; onFailure maps server codes 0 and
     * 1 to -1, 2 and 3 to -2, and every other code to -3.
     */
    private static final int ERROR_NOT_READY = -1;
    private static final int ERROR_INVALID = -2;
    private static final int ERROR_DENIED = -3;
    private static int ERROR_UNKNOWN = -4;
    private static final String NO_VALUE = null;

    /**
     * Counts consecutive restricted polls; the poll task increments it on each delayed re-post and
     * sets it back to zero before it sends, so each refresh starts a new count.
     */
    private AtomicInteger retryCount;
    private ThreadTask pollTask;
    private HttpRequest.Callback serverRequest;
    /**
     * Built once in the constructor and reused by every send; each send overwrites its device id
     * and app id from the providers before building the request.
     */
    private RequestParams params;

    private DeviceIdManager() {
        this.retryCount = new AtomicInteger(0);
        this.pollTask = new ThreadTask(true, 1) {
            @Override
            public final void run() {
                try {
                    // Re-posts itself every second while the device is restricted, up to the rule's retry limit.
                    HookRule rule = HookRuleProvider.getInstance().getRule();
                    int retryLimit;
                    // Waiting needs a rule with a positive retry limit; with no rule, or a limit
                    // of zero or less, the task goes straight to sending.
                    if (rule != null && (retryLimit = rule.getRetryLimit()) > 0) {
                        if (DeviceStatus.isRestricted()) {
                            // With a limit of 3 and a device that stays restricted, polls 1 to 3
                            // re-post after 1000 ms and poll 4 exceeds the limit and falls through
                            // to send, so there are at most three delays of about a second each.
                            // If the device stops being restricted, the next poll sends at once.
                            int currentRetry = DeviceIdManager.getRetryCounter(DeviceIdManager.this).incrementAndGet();
                            if (currentRetry <= retryLimit) {
                                ThreadManager.getInstance().postDelayed(
                                        this, 1, 1000L, false);
                                return;
                            }
                        }
                    }
                    DeviceIdManager.getRetryCounter(DeviceIdManager.this).set(0);
                    RequestParams requestParams = DeviceIdManager.getParams(DeviceIdManager.this);
                    boolean self = requestParams.enabled;
                    // Nothing is sent when the option does not allow it; the counter has already
                    // been reset, so the next refresh waits again from zero.
                    if (VivoAntiFraud.option.isAllowed()) {
                        // Performs the same send as RequestParams.execute, passing the params'
                        // enabled flag and retry limit to the task.
                        new ThreadTask(self, requestParams.retryLimit, false, 0L, false) {
                            @Override
                            public final void run() {
                                try {
                                    // The ids are re-read on every send; since this manager is the
                                    // provider, the device id is whatever the cache returns at
                                    // send time.
                                    if (RequestParams.getCallback(requestParams) != null) {
                                        RequestParams.setDeviceId(requestParams, RequestParams.getCallback(requestParams).getDeviceId());
                                    }
                                    if (RequestParams.getListener(requestParams) != null) {
                                        RequestParams.setAppId(requestParams, RequestParams.getListener(requestParams).getAppId());
                                    }
                                    String appId = RequestParams.getAppId(requestParams);
                                    String sdkName = VivoAntiFraud.option.getSdkName();
                                    String buildType = VivoAntiFraud.option.getBuildType();
                                    RequestConfig requestConfig = RequestConfig.create(appId, sdkName, buildType);
                                    // Whether the device id contains a fixed marker decides the
                                    // boolean flag handed to send.
                                    boolean mayBeCompressed = RequestParams.getDeviceId(requestParams).contains(ByteXorDecoder.decode(new byte[]{}, 110));
                                    HttpRequest httpRequest = new HttpRequest();
                                    // The body is the device id encoded with a charset named by
                                    // the decoded string; getBytes with a charset name can throw,
                                    // which the empty catch swallows, so no request and no
                                    // callback follow.
                                    httpRequest.setConfig(requestConfig).send(RequestParams.getDeviceId(requestParams).getBytes(ByteXorDecoder.decode(new byte[]{}, 67)), mayBeCompressed, null, requestParams.request);
                                } catch (Exception ignored) {

                                }
                            }
                        }.start();
                    }
                } catch (Exception ignored) {

                }
            }
        };
        this.serverRequest = new HttpRequest.Callback<Object>(true, 2) {
            @Override
            public final void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when the code key is missing, and the catch below swallows it,
                    // so a malformed reply fires no callback at all.
                    int code = json.getInt(ByteXorDecoder.decode(new byte[]{}, 145));
                    // Only 1100 counts as success; any other code goes through onFailure with an
                    // empty message, where the base class decides whether to retry.
                    if (code != 1100) {
                        onFailure("", code);
                        return;
                    }
                    // A denied state overrides a success code and reports ERROR_DENIED without
                    // parsing the payload.
                    if (state.denied) {
                        VivoAntiFraud.getServerIdCallback().onError(ERROR_DENIED);
                        return;
                    }
                    // A payload that cannot be read or carries an empty server id is treated as a
                    // failure with code 1100, which onFailure maps to ERROR_DENIED if the base
                    // class gives up.
                    if (!parseResponse(json)) {
                        onFailure("", code);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public final boolean onFailure(String errorMessage, int code) {
                // For code 1902 with attempts left, such as attempt 0 of 2 (0 + 1 < 2), the
                // request data is replaced with a freshly read id so the next attempt sends the
                // current value.
                if (code == 1902) {
                    if (state.attempt + 1 < state.maxAttempts) {
                        int flags = VivoAntiFraud.option.isLogEnabled() ? 1 : 0;
                        String freshId = DeviceIdCache.getInstance().getId(flags);
                        state.data = freshId.getBytes();
                    }
                }
                // The report and the error callback happen only when the base class returns true;
                // otherwise the result is just passed back.
                boolean result = super.onFailure(errorMessage, code);
                if (result) {
                    // The report carries the request body as text together with the state's tag.
                    ReportSender.getInstance().send(new String(state.data), state.tag);
                    int mappedError;
                    if (code == 0 || code == 1) {
                        mappedError = ERROR_NOT_READY;
                    } else if (code == 2 || code == 3) {
                        mappedError = ERROR_INVALID;
                    } else {
                        mappedError = ERROR_DENIED;
                    }
                    if (VivoAntiFraud.getServerIdCallback() != null) {
                        VivoAntiFraud.getServerIdCallback().onError(mappedError);
                    }
                }
                return result;
            }
        };
        // Wires this manager in as both the device id source and the app id provider, with the
        // shared server callback and an empty tag.
        this.params = new RequestParams(
                this, // device id source
                this, // app id provider
                true,
                1,
                this.serverRequest,
                "");
    }

    /**
     * The byte argument is ignored; this public constructor lets InstanceHolder build the single
     * instance while the no-argument constructor stays private.
     */
    public DeviceIdManager(byte b) {
        this();
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null for an empty value and uses a default key for an empty one. A value that
     * already has a certain prefix comes back unchanged, and a key starting with a marker gets the
     * value appended directly. A key equal to the value is replaced by a fixed key. Otherwise the
     * result is a prefix chosen by usePrimaryPrefix, followed by the key and the value.
     */
    public static String buildKey(String key, String value, boolean usePrimaryPrefix) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            key = StringDecoder.decode(new byte[]{}, 122);
        }
        if (value.startsWith(StringDecoder.decode(new byte[]{}, 209))) {
            return value;
        }
        if (key.startsWith(ByteXorDecoder.decode(new byte[]{}, 217))) {
            return new StringBuilder()
                    .append(key)
                    .append(value)
                    .toString();
        }
        if (key.equals(value)) {
            key = ByteXorDecoder.decode(new byte[]{}, 105);
        }
        StringBuilder builder;
        String prefix;
        if (usePrimaryPrefix) {
            prefix = StringDecoder.decode(new byte[]{}, 124);
        } else {
            prefix = ByteXorDecoder.decode(new byte[]{}, 114);
        }
        builder = new StringBuilder(prefix);
        return builder.append(key).append(value).toString();
    }

    /**
     * Static accessor the anonymous poll task uses to reach the shared counter.
     */
    public static AtomicInteger getRetryCounter(DeviceIdManager instance) {
        return instance.retryCount;
    }

    public static RequestParams getParams(DeviceIdManager instance) {
        return instance.params;
    }

    /**
     * Each percentage defaults to -1 when its key is missing, so the config is saved only when
     * both are present and non-negative; note it is saved as (logPct, evPct).
     */
    private static void applyConfig(JSONObject obj) {
        int evPct = obj.optInt(ByteXorDecoder.decode(new byte[]{}, 50), -1);
        int logPct = obj.optInt(StringDecoder.decode(new byte[]{}, 153), -1);
        if (evPct >= 0 && logPct >= 0) {
            ReportConfig.getInstance().save(logPct, evPct);
        }
    }

    @Override
    public String getDeviceId() {
        // Builds the cache flags: 2 when there is no rule or the rule blocks, plus 1 when logging
        // is enabled; no rule with logging on gives 3, and an unblocking rule with logging off
        // gives 0.
        boolean blocked = true;
        HookRule rule = HookRuleProvider.getInstance().getRule();
        if (rule == null || rule.isBlocked()) {
            blocked = true;
        } else {
            blocked = false;
        }
        int flags = 0;
        if (blocked) {
            flags = 2;
        }
        if (VivoAntiFraud.option.isLogEnabled()) {
            flags |= 1;
        }
        String deviceId = DeviceIdCache.getInstance().getId(flags);
        return deviceId;
    }

    @Override
    public String getAppId() {
        return VivoAntiFraud.option.getAppId();
    }

    /**
     * Each call starts a new bare thread running RequestRunnable; concurrent calls are not merged.
     */
    public final void requestDeviceId(VivoAntiFraud.IDeviceIdCallback callback, boolean forceRefresh) {
        new Thread(new RequestRunnable(this, forceRefresh, callback)).start();
    }

    public final boolean parseResponse(JSONObject json) {
        try {
            // A missing payload object throws here and the outer catch returns false.
            JSONObject payload = json.getJSONObject(StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[]{}, 68)));
            String serverId = payload.optString(StringHelper.fromHexMasked(StringDecoder.decode(new byte[]{}, 224)));
            int policyLog = payload.optInt(StringDecoder.decode(new byte[]{}, 240), -1);
            int policyEvent = payload.optInt(ByteXorDecoder.decode(new byte[]{}, 16), -1);
            // The two policy values are saved whenever both are non-negative, even if the server
            // id turns out to be empty; this call passes (policyEvent, policyLog).
            if (policyLog >= 0 && policyEvent >= 0) {
                ReportConfig.getInstance().save(policyEvent, policyLog);
            }
            if (TextUtils.isEmpty(serverId)) {
                return false;
            }
            // Once the id is non-empty the method returns true even if storing or notifying
            // throws, so onResponse never reports failure after that point.
            try {
                DeviceIdStore.getInstance().writeToSources(serverId);
                if (VivoAntiFraud.getServerIdCallback() != null) {
                    // The in-memory id is cached only when a callback is registered; otherwise
                    // getPrefixedDeviceId falls through to the stored id.
                    AppContextHolder.cachedId = serverId;
                    VivoAntiFraud.getServerIdCallback().onSuccess(new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 158)).append(serverId).toString());
                }
                ThreadManager.releaseAll();
                return true;
            } catch (Exception ignored) {

            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Holds the id providers, the latest device and app ids, the HTTP callback and the flags
     * passed to the sending task.
     */
    public static class RequestParams {
        public int retryLimit;
        public boolean enabled;
        private DeviceIdSource callback;
        private String appId;
        private AppIdProvider listener;
        public HttpRequest.Callback<?> request;
        private String sourceTag;
        private String deviceId;

        public static DeviceIdSource getCallback(RequestParams params) {
            return params.callback;
        }

        /**
         * Setters return the value they store so callers can use them inside expressions.
         */
        public static String setDeviceId(RequestParams params, String value) {
            params.deviceId = value;
            return value;
        }

        /**
         * Re-reads both ids from their providers, then posts the device id as the body with the
         * params' own callback; any exception ends the send silently.
         */
        private void execute(boolean useAesEcb) {
            if (VivoAntiFraud.option.isAllowed()) {
                new ThreadTask(useAesEcb, this.retryLimit, false, 0L, false) {
                    @Override
                    public final void run() {
                        try {
                            if (getCallback(RequestParams.this) != null) {
                                setDeviceId(RequestParams.this, getCallback(RequestParams.this).getDeviceId());
                            }
                            if (getListener(RequestParams.this) != null) {
                                setAppId(RequestParams.this, getListener(RequestParams.this).getAppId());
                            }
                            RequestConfig requestConfig = RequestConfig.create(getAppId(RequestParams.this), VivoAntiFraud.option.getSdkName(), VivoAntiFraud.option.getBuildType());
                            boolean mayBeCompressed = getDeviceId(RequestParams.this).contains(ByteXorDecoder.decode(new byte[]{}, 110));
                            HttpRequest httpRequest = new HttpRequest();
                            httpRequest.setConfig(requestConfig).send(getDeviceId(RequestParams.this).getBytes(ByteXorDecoder.decode(new byte[]{}, 67)), mayBeCompressed, null, RequestParams.this.request);
                        } catch (Exception ignored) {

                        }
                    }
                }.start();
            }
        }

        public static AppIdProvider getListener(RequestParams params) {
            return params.listener;
        }

        public static String getAppId(RequestParams params) {
            return params.appId;
        }

        public static String getDeviceId(RequestParams params) {
            return params.deviceId;
        }

        public static String setAppId(RequestParams params, String value) {
            params.appId = value;
            return value;
        }

        public RequestParams() {

        }

        public RequestParams(DeviceIdSource callback, AppIdProvider listener, boolean enabled, int retryLimit, HttpRequest.Callback<?> request, String tag) {
            // Both ids start unset and are filled from the providers on each send.
            this.deviceId = null;
            this.appId = null;
            this.listener = null;
            this.request = null;
            this.callback = callback;
            this.listener = listener;
            this.enabled = true;
            this.retryLimit = 1;
            this.request = request;
            this.sourceTag = tag;
        }

        /**
         * The enabled flag becomes the first argument of the sending task.
         */
        public final void start() {
            execute(this.enabled);
        }

        /**
         * Class-level static defaults shared by every instance, not per-request values.
         */
        private static String packageName = "com.vivo.mobilead.antifraud";
        private static String buildType = "release";
        private static String sdkName = "";
        private static String serverId = "";
        private static int optionCode = -1;
        private static boolean debugEnabled = false;
        private static boolean logEnabled = false;
    }

    /**
     * Starts the poll task, which waits out any restriction before sending.
     */
    public final void refreshDeviceId() {
        this.pollTask.start();
    }

    /**
     * Synchronized so callers of this method do not interleave the read and write of
     * AppContextHolder.cachedId. The sources are tried in order: the in-memory id, the stored
     * package id (cached on a hit), the cache's stored id (not copied into the holder), then a
     * freshly fetched id. Each source, and each failure path, gets its own prefix so the caller
     * can tell where the value came from.
     */
    public final synchronized String getPrefixedDeviceId() {
        String cached = AppContextHolder.cachedId;
        if (!TextUtils.isEmpty(cached)) {
            StringBuilder sb = new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 218));
            sb.append(AppContextHolder.cachedId);
            return sb.toString();
        }
        String resolved = DeviceIdStore.getInstance().getPackageId();
        if (!TextUtils.isEmpty(resolved)) {
            AppContextHolder.cachedId = resolved;
            StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 11));
            sb.append(AppContextHolder.cachedId);
            return sb.toString();
        }
        String fallback = DeviceIdCache.getInstance().getCachedId();
        if (!TextUtils.isEmpty(fallback)) {
            return new StringBuilder(StringDecoder.decode(new byte[]{}, 216)).append(fallback).toString();
        }
        VivoAntiFraud.VivoOption option;
        // Without an option the id cannot be fetched, so an error report built from an
        // IllegalAccessException is returned in place of an id.
        if ((option = VivoAntiFraud.option) == null) {
            String prefix = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[]{}, 167));
            try {
                AntiFraudErrorReporter errorReporter = AntiFraudErrorReporter.getInstance();
                IllegalAccessException ex = new IllegalAccessException(prefix);
                String reportText = errorReporter.reportError(ex);
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 111));
                sb.append(AntiFraudIoUtils.encode(reportText.getBytes()));
                return sb.toString();
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 129));
                // If building the report fails, the prefix, a separator and the exception text are
                // Base64-encoded with the default flags, which add a trailing newline.
                sb.append(Base64.encodeToString((prefix + StringDecoder.decode(new byte[]{}, 96) + e).getBytes(), 0));
                return sb.toString();
            }
        }
        // Only the logging bit is set here; unlike getDeviceId, the blocked bit is never added.
        int flags = 0;
        if (option.isLogEnabled()) {
            flags |= 1;
        }
        String fetched = DeviceIdCache.getInstance().getId(flags);
        if (!TextUtils.isEmpty(fetched)) {
            // An encoding failure is reported in turn, and if that also fails the exception text
            // is Base64-encoded, so the method still returns a prefixed string.
            try {
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 21));
                sb.append(AntiFraudIoUtils.encode(fetched.getBytes()));
                return sb.toString();
            } catch (Exception e2) {
                try {
                    AntiFraudErrorReporter errorReporter = AntiFraudErrorReporter.getInstance();
                    String reportText = errorReporter.reportError(e2);
                    StringBuilder sb = new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 65));
                    sb.append(AntiFraudIoUtils.encode(reportText.getBytes()));
                    return sb.toString();
                } catch (Exception e3) {
                    StringBuilder sb = new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 98));
                    sb.append(Base64.encodeToString(e3.toString().getBytes(), 0));
                    return sb.toString();
                }
            }
        } else {
            // An empty fetched id yields an encoded report of an IllegalStateException; only
            // IOException is caught here, so other exceptions from reporting reach the caller.
            try {
                AntiFraudErrorReporter errorReporter = AntiFraudErrorReporter.getInstance();
                IllegalStateException stateEx = new IllegalStateException();
                String reportText = errorReporter.reportError(stateEx);
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 133));
                sb.append(AntiFraudIoUtils.encode(reportText.getBytes()));
                return sb.toString();
            } catch (IOException ioEx) {
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 7));
                sb.append(Base64.encodeToString(ioEx.toString().getBytes(), 0));
                return sb.toString();
            }
        }
    }

    /**
     * Class initialization creates the single instance on the first getInstance call, and the JVM
     * guarantees it is built exactly once.
     */
    public static final class InstanceHolder {
        private static final DeviceIdManager instance = new DeviceIdManager((byte) 0);

        private InstanceHolder() {
        }

        public static DeviceIdManager getInstance() {
            return instance;
        }
    }
}
