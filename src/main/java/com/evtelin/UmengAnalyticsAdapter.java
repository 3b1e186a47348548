/*
 * Reports analytics to the Umeng SDK. The map-based event overload turns an event name and its
 * extra fields into a parameter map and adds device identifiers. It passes that map through
 * AnalyticsReporter.buildParams and sends it with MobclickAgent. Both pay overloads go straight to
 * UMGameAgent, and init only sets up AnalyticsReporter. Some event names map to a page code, which
 * changes the report to a built-up event id instead of the raw name.
 */
package com.evtelin;

import app.analytics.adapter.AnalyticsAdapter;
import app.assetloader.LogUtils;
import app.analytics2.AnalyticsReporter;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceIdentifiers;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

/**
 * UMENG统计
 */
public class UmengAnalyticsAdapter extends AnalyticsAdapter {

    private static final String logTag = null;

    @Override
    public void event(Context context, String eventName, String data) {
    }

    @Override
    public void event(Context context, String eventName) {
    }

    @Override
    public void event(Context context, String eventName, final HashMap<String, String> extra) {
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 106), StringDecoder.decode(new byte[]{}, 106) + eventName);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        String pageCode = "";
        // Each matched event name sets a page code. A name that matches none leaves it empty, so
        // the event is later reported under its own name.
        if (eventName.equals(StringDecoder.decode(new byte[]{}, 166))) {
            pageCode = StringDecoder.decode(new byte[]{}, 170);
        } else if (eventName.equals(StringDecoder.decode(new byte[]{}, 91))) {
            pageCode = StringDecoder.decode(new byte[]{}, 128);
        } else if (eventName.equals(ByteXorDecoder.decode(new byte[]{}, 243))) {
            pageCode = ByteXorDecoder.decode(new byte[]{}, 78);
        } else if (eventName.equals(StringDecoder.decode(new byte[]{}, 111))) {
            pageCode = ByteXorDecoder.decode(new byte[]{}, 203);
        } else if (eventName.equals(ByteXorDecoder.decode(new byte[]{}, 238))) {
            pageCode = ByteXorDecoder.decode(new byte[]{}, 198);
        } else if (eventName.equals(ByteXorDecoder.decode(new byte[]{}, 150))) {
            pageCode = ByteXorDecoder.decode(new byte[]{}, 34);
        }
        // Every extra entry is copied except the one skipped key. The extra map must not be null,
        // because keySet is called on it directly.
        for (String key : extra.keySet()) {

            if (StringDecoder.decode(new byte[]{}, 29).equals(key)) {
                continue;
            }

            String val = extra.get(key);
            // When the key contains the marker and the value is not empty, the value is stored as
            // an Integer if it parses. For example, "42" becomes 42, while "4.2" fails to parse
            // and stays a string.
            if (key.contains(ByteXorDecoder.decode(new byte[]{}, 5)) && !TextUtils.isEmpty(val)) {
                try {
                    params.put(key, Integer.valueOf(val));
                } catch (Exception e) {
                    params.put(key, val);
                }
            } else {
                params.put(key, val);
            }

        }

        // Device identifiers are added after the extras, so any extra with the same key is
        // overwritten.
        params.put(ByteXorDecoder.decode(new byte[]{}, 47), DeviceIdentifiers.getWifiMacAddress());
        params.put(ByteXorDecoder.decode(new byte[]{}, 224), DeviceIdentifiers.getImei());
        params.put(StringDecoder.decode(new byte[]{}, 169), DeviceIdentifiers.getHashedSecondaryId());

        // The OAID and the stored credential are added only when they are non-empty. Each getter
        // is called twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(DeviceIdentifiers.getOrRequestOaid())) {
            params.put(ByteXorDecoder.decode(new byte[]{}, 244), DeviceIdentifiers.getOrRequestOaid());
        }
        if (!TextUtils.isEmpty(DeviceIdentifiers.getStoredCredential())) {
            params.put(StringDecoder.decode(new byte[]{}, 241), DeviceIdentifiers.getStoredCredential());
        }

        String finalMessage = ByteXorDecoder.decode(new byte[]{}, 179) + eventName + StringDecoder.decode(new byte[]{}, 128) + pageCode + StringDecoder.decode(new byte[]{}, 184) + params.toString();
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 175), finalMessage);

        // This converted map is the payload for every report sent below.
        HashMap reportParams = AnalyticsReporter.buildParams(params);
        // A non-empty page code sends an event id built from extra values and the page code.
        // Otherwise the original event name is used unchanged.
        if (pageCode.length() > 0) {

            // Three further event names also send an extra report first, so each of them produces
            // two MobclickAgent calls.
            if (eventName.equals(ByteXorDecoder.decode(new byte[]{}, 228)) || eventName.equals(ByteXorDecoder.decode(new byte[]{}, 154)) || eventName.equals(StringDecoder.decode(new byte[]{}, 58))) {
                // A missing extra key gives null from get, and string concatenation writes it as
                // "null" in the event id.
                MobclickAgent.onEventObject(context, ByteXorDecoder.decode(new byte[]{}, 173) + extra.get(ByteXorDecoder.decode(new byte[]{}, 52)) + ByteXorDecoder.decode(new byte[]{}, 211) + pageCode, reportParams);
            }

            // The placement part comes from the extras unless the page code contains the marker,
            // in which case a fixed value replaces it.
            String placementCode = extra.get(StringDecoder.decode(new byte[]{}, 96));
            if (pageCode.contains(StringDecoder.decode(new byte[]{}, 1))) {
                placementCode = StringDecoder.decode(new byte[]{}, 3);
            }
            MobclickAgent.onEventObject(context, ByteXorDecoder.decode(new byte[]{}, 17) + extra.get(ByteXorDecoder.decode(new byte[]{}, 243)) + ByteXorDecoder.decode(new byte[]{}, 3) + placementCode + StringDecoder.decode(new byte[]{}, 205) + pageCode, reportParams);
        } else {
            MobclickAgent.onEventObject(context, eventName, reportParams);
        }
    }

    @Override
    public void pay(double cash, double source, int coin) {
        // Arguments are passed to UMGameAgent unchanged.
        UMGameAgent.pay(cash, source, coin);
    }

    @Override
    public void pay(double cash, String source, int coin, double ratio, int type) {
        UMGameAgent.pay(cash, source, coin, ratio, type);
    }

    @Override
    public boolean init(Context context) {
        // This always returns true after AnalyticsReporter.init, and nothing here checks whether
        // setup succeeded.
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 219));
        AnalyticsReporter.init(context);
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
    }
}
