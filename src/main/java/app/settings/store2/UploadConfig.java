/*
 * Shared upload settings: an extra parameter map that SessionReporter.report merges into its
 * payload, an app key and an endpoint. It also has helpers for gzip compression, a fixed 30-second
 * timeout and a network check. isFlagSet returns true only when the ad SDK holder has a non-empty
 * app id.
 */
package app.settings.store2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.bootstrap.AdSdkHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class UploadConfig {
    private static UploadConfig instance;
    /**
     * Declared final, so the map is never replaced; other code fills it in place.
     */
    public final HashMap<String, Object> params = new HashMap<>();
    public String appKey = "";
    public String endpoint = "";

    public static UploadConfig getInstance() {
        if (instance == null) {
            instance = new UploadConfig();
        }
        return instance;
    }

    public boolean isFlagSet() {
        return !TextUtils.isEmpty(AdSdkHolder.getInstance().appId);
    }

    public int getTimeoutSeconds() {
        return 30;
    }

    public byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream before toByteArray writes its trailer; reading the output inside
        // the try would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null context, a missing connectivity service or no active network all give false.
        return info != null && info.isConnected();
    }
}
