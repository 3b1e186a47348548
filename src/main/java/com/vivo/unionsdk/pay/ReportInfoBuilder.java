/*
 * Fills a parameter map with device, app, plugin and session details and sends it through
 * DataLoader to one of two targets picked by an integer code. A lazily created singleton holds the
 * application context, a cached UUID and a Handler on its own background thread. buildReportParams
 * gets the UUID through getInstance(context), so the first report also creates the singleton.
 * appendDeviceIds runs last and can also be called on its own; it adds device identifiers unless
 * values already in the map rule them out, and it picks which identifiers to add by API level.
 */
package com.vivo.unionsdk.pay;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cookie.SdkSwitch;
import com.vivo.unionsdk.dynamic.client.internal.ClientSession;
import com.vivo.unionsdk.identifier.DeviceIdInfo;
import com.vivo.unionsdk.identifier.IdPreferences;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ReportInfoBuilder {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ReportInfoBuilder sInstance;

    /**
     * Cache for getUuid; empty until the first lookup.
     */
    private String uuid;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private Context context;

    // Values at the checked key for which no device identifiers are added
    private static final List<String> DEVICE_ID_SKIP_LIST = new ArrayList<String>() {
        {
            add(ByteXorDecoder.decode(new byte[0], 85));
            add(ByteXorDecoder.decode(new byte[0], 169));
            add(ByteXorDecoder.decode(new byte[0], 157));
            add(ByteXorDecoder.decode(new byte[0], 156));
            add(ByteXorDecoder.decode(new byte[0], 164));
            add(ByteXorDecoder.decode(new byte[0], 92));
            add(StringDecoder.decode(new byte[0], 63));
            add(StringDecoder.decode(new byte[0], 128));
            add(StringDecoder.decode(new byte[0], 147));
            add(ByteXorDecoder.decode(new byte[0], 171));
            add(StringDecoder.decode(new byte[0], 54));
            add(ByteXorDecoder.decode(new byte[0], 23));
        }
    };

    /**
     * Bound to the looper of the thread started in the constructor, so work posted to it runs off
     * the main thread.
     */
    private Handler handler;

    private ReportInfoBuilder(Context context) {
        this.context = context;
        // start() must come before getLooper(), which waits for the thread's looper and returns
        // null for a thread that was never started.
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[0], 108));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * The static synchronized modifier and the inner block both lock ReportInfoBuilder.class, so
     * only one instance is ever made. The context must be non-null on the first call, and later
     * context arguments are ignored.
     */
    public static synchronized ReportInfoBuilder getInstance(Context context) {
        ReportInfoBuilder reportInfoBuilder;
        synchronized (ReportInfoBuilder.class) {
            if (sInstance == null) {
                sInstance = new ReportInfoBuilder(context.getApplicationContext());
            }
            reportInfoBuilder = sInstance;
        }
        return reportInfoBuilder;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * A code of 0 sends to the first target and any other value to the second; the same code is
     * also stored as a parameter.
     */
    public static void report(HashMap<String, String> hashMap, Context context, int i, String str, String str2, String str3, boolean z) {
        buildReportParams(hashMap, context, i, str, str2, str3, z);
        DataLoader.load(i == 0 ? StringDecoder.decode(new byte[0], 149) : ByteXorDecoder.decode(new byte[0], 156), hashMap, null, null);
    }

    /**
     * Looks in memory first, then in ChannelStore, and only then makes a random UUID and saves it,
     * so the same value is kept across restarts.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = ChannelStore.getInstance(this.context).getUuid();
            if (TextUtils.isEmpty(this.uuid)) {
                this.uuid = UUID.randomUUID().toString();
                ChannelStore.getInstance(this.context).saveUuid(this.uuid);
            }
        }
        return this.uuid;
    }

    /**
     * A null map is replaced by a new one. When the name argument is empty, the plugin registered
     * under str supplies the display name and version; with no such plugin, the current package
     * name is used and str3 stays as passed.
     */
    private static void buildReportParams(HashMap<String, String> hashMap, Context context, int i, String str, String str2, String str3, boolean z) {
        HashMap<String, String> hashMap2;
        if (hashMap == null) {
            hashMap2 = new HashMap<>();
        } else {
            hashMap2 = hashMap;
        }
        if (TextUtils.isEmpty(str2)) {
            PluginDetail findPlugin = PluginRegistry.getInstance().findPlugin(str);
            if (findPlugin != null) {
                str2 = findPlugin.getDisplayName();
                str3 = findPlugin.version;
            } else {
                str2 = PluginRegistry.getInstance().getCurrentPackage();
            }
        }
        hashMap2.put(ByteXorDecoder.decode(new byte[0], 113), Device.getProductName());
        hashMap2.put(StringDecoder.decode(new byte[0], 227), getInstance(context).getUuid());
        // The same moment is stored both as epoch milliseconds and, below, as Date text.
        hashMap2.put(StringDecoder.decode(new byte[0], 241), String.valueOf(System.currentTimeMillis()));
        String dateKey = StringDecoder.decode(new byte[0], 48);
        // If the Date text fails, only that entry is skipped; the failure is logged and building
        // goes on.
        try {
            hashMap2.put(dateKey, String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Throwable th) {
            String th2 = th.toString();
            LOG.i(ByteXorDecoder.decode(new byte[0], 151), th2);
        }
        hashMap2.put(StringDecoder.decode(new byte[0], 32), Helpers.formatPackageVersion(context));
        hashMap2.put(ByteXorDecoder.decode(new byte[0], 248), String.valueOf(i));
        hashMap2.put(ByteXorDecoder.decode(new byte[0], 115), str);
        hashMap2.put(StringDecoder.decode(new byte[0], 27), StringDecoder.decode(new byte[0], 139));
        hashMap2.put(StringDecoder.decode(new byte[0], 18), str2);
        hashMap2.put(StringDecoder.decode(new byte[0], 173), str3);
        // The app version code is added only while SdkSwitch is enabled.
        if (SdkSwitch.getInstance().isEnabled()) {
            hashMap2.put(StringDecoder.decode(new byte[0], 223), "" + Helpers.getAppVersionCode(context, ByteXorDecoder.decode(new byte[0], 40)));
        }
        hashMap2.put(StringDecoder.decode(new byte[0], 108), String.valueOf(Build.VERSION.SDK_INT));
        hashMap2.put(StringDecoder.decode(new byte[0], 99), StringDecoder.decode(new byte[0], 164) + ClientSession.getInstance().getVersion());
        // Channel info is added only when the caller sets z.
        if (z) {
            hashMap2.put(ByteXorDecoder.decode(new byte[0], 2), ChannelInfoManager.getInstance().getChannelInfo());
        }
        // Runs after every other entry is in place, so its checks see caller entries as well as
        // those added here.
        appendDeviceIds(hashMap2, context);
    }

    // Adds the device identifiers to the parameters unless the checked entries exclude them
    public static void appendDeviceIds(HashMap<String, String> hashMap, Context context) {
        // The checked value can come from the caller or from an earlier step. A non-empty value in
        // the skip list stops all identifier entries.
        String str = hashMap.get(StringDecoder.decode(new byte[0], 238));
        if (!TextUtils.isEmpty(str) && DEVICE_ID_SKIP_LIST.contains(str)) {
            LOG.i(ByteXorDecoder.decode(new byte[0], 29), ByteXorDecoder.decode(new byte[0], 79));
        } else {
            String str2 = hashMap.get(StringDecoder.decode(new byte[0], 101));
            // A second rule skips identifiers when the checked value equals either of two values
            // and the second key has no value.
            if ((TextUtils.equals(str, ByteXorDecoder.decode(new byte[0], 224)) || TextUtils.equals(str, StringDecoder.decode(new byte[0], 134))) && TextUtils.isEmpty(str2)) {
                LOG.i(StringDecoder.decode(new byte[0], 23), ByteXorDecoder.decode(new byte[0], 89));
            } else {
                int i = Build.VERSION.SDK_INT;
                // On API 28 and above, ids come from Device.getDeviceAvalidIds. If that returns
                // null, two entries are set to empty strings instead.
                if (i >= 28) {
                    IdInfo deviceAvalidIds = Device.getDeviceAvalidIds(context);
                    if (deviceAvalidIds != null) {
                        hashMap.put(ByteXorDecoder.decode(new byte[0], 59), deviceAvalidIds.getVaid());
                        String extraId;
                        if (deviceAvalidIds instanceof DeviceIdInfo) {
                            extraId = ((DeviceIdInfo) deviceAvalidIds).getExtraId();
                        } else {
                            extraId = "";
                        }
                        // An empty extra id, or an IdInfo that is not a DeviceIdInfo, falls back
                        // to the value stored in IdPreferences, or to "" if nothing is stored
                        // there.
                        if (TextUtils.isEmpty(extraId)) {
                            extraId = new IdPreferences(context).getString(StringDecoder.decode(new byte[0], 0), "");
                        }
                        hashMap.put(StringDecoder.decode(new byte[0], 209), extraId);
                    } else {
                        hashMap.put(StringDecoder.decode(new byte[0], 140), "");
                        hashMap.put(ByteXorDecoder.decode(new byte[0], 36), "");
                    }
                }
                // The IMEI is added only below API 29 and only when the default-preferences flag
                // is true. For example, API 28 can get both the id block and the IMEI, API 29 and
                // above only the id block, and API 27 only the IMEI.
                if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ByteXorDecoder.decode(new byte[0], 84), false) && i < 29) {
                    hashMap.put(StringDecoder.decode(new byte[0], 159), Device.getImei(context));
                }
            }
        }
    }
}
