/*
 * Keeps the current strategy model in memory and in step with FPSetting. save parses a strategy
 * JSON, pushes its scalar fields and third-party flags out, then stores the raw JSON. load
 * rebuilds the model from that stored JSON only while nothing is in memory. The getters read the
 * volatile field without taking the lock.
 */
package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {

    private static final String TAG = "StrategyManager";
    private static final StrategyManager INSTANCE = new StrategyManager();

    private volatile StrategyModel mStrategyModel;

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public synchronized StrategyModel save(JSONObject info) {
        if (info == null) {
            return null;
        }
        // apply writes the settings and flags first, so they are in place before the raw JSON that
        // load would reparse is stored.
        StrategyModel model = apply(info);
        FPSetting.getInstance().putString(FPSetting.KEY_STRATEGY, info.toString());
        return model;
    }

    private StrategyModel apply(JSONObject info) {
        StrategyModel model = new StrategyModel(info);
        FPSetting setting = FPSetting.getInstance();
        setting.putInt(FPSetting.KEY_REQ_CTL, model.reqCtl);
        setting.putString(FPSetting.KEY_CHANNEL, model.channel);
        setting.putInt(FPSetting.KEY_BANNER_REFRESH, model.bannerRefreshSeconds);
        setting.putInt(FPSetting.KEY_ICON_INTERVAL, model.iconShowInterval);
        setting.putBoolean(FPSetting.KEY_VIDEO_OPT, model.videoOptFlag);
        // Sets VivoAdHelper's third-party flags, which VivoAdHelper.init checks right after load
        // to decide whether to set up GDT.
        VivoAdHelper.from().getThirdSdk().set(model.tt, model.gdt, model.ks);
        mStrategyModel = model;
        return model;
    }

    public synchronized StrategyModel load() {
        String saved = FPSetting.getInstance().getString(FPSetting.KEY_STRATEGY, "");
        // Skipped once a model is in memory, so a model set by save is never replaced by older
        // stored JSON. Unreadable JSON is only logged, and the result stays null.
        if (mStrategyModel == null && !TextUtils.isEmpty(saved)) {
            try {
                apply(new JSONObject(saved));
            } catch (JSONException e) {
                VADLog.e(TAG, "saved strategy unreadable", e);
            }
        }
        return mStrategyModel;
    }

    public StrategyModel getVivoAdConfig() {
        StrategyModel model = mStrategyModel;
        // Never returns null: with no model in memory, a new model parsed from an empty object is
        // built on every call.
        return model != null ? model : new StrategyModel(new JSONObject());
    }

    public String getGDTAppId() {
        StrategyModel model = mStrategyModel;
        // Returns an empty string before any strategy has been loaded or saved.
        return model == null ? "" : model.gdtAppId;
    }
}
