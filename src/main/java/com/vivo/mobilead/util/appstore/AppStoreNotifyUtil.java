/*
 * Routes app store status broadcasts to callbacks registered per callback ID through one shared
 * instance. Callers add callbacks with observeAppStoreNotify and then call bindAppStoreNotify,
 * which registers the receiver only for an ID that has callbacks. While the app is in the
 * foreground each broadcast is delivered at once. In the background the latest data per ID is
 * stored and replayed, with earlier statuses filled in, when InstallToastHelper reports a return
 * to the foreground. Removing the last ID unregisters the receiver, clears both maps and drops the
 * singleton.
 */
package com.vivo.mobilead.util.appstore;

import app.text.bytes.StringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.manager.VivoAdHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStoreNotifyUtil {

    private static final String APPSTORE_ACTION = null;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static AppStoreNotifyUtil sAppStoreNotifyUtil;

    /**
     * Kept at 0 or 1 by the early returns in register and unregister, so the receiver is neither
     * registered twice nor unregistered while not registered.
     */
    private final AtomicInteger mAppStoreReceiverAtomic = new AtomicInteger(0);

    private AppStoreReceiver mAppStoreReceiver;

    /**
     * Maps a callback ID to its callbacks; each list is a CopyOnWriteArrayList, so delivery loops
     * can iterate while callbacks are added or removed.
     */
    private Map<String, List<AppStoreNotifyCallback>> mStatusCallbackMap = new ConcurrentHashMap<>();

    /**
     * Created lazily on the first background delivery; it holds at most one pending data per ID,
     * and a newer broadcast replaces the older one.
     */
    private Map<String, AppStoreNotifyData> mBackgroundNotifyMap;

    private AppStoreNotifyUtil() {

    }

    public static AppStoreNotifyUtil getInstance() {
        if (sAppStoreNotifyUtil == null) {
            synchronized (AppStoreNotifyUtil.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (sAppStoreNotifyUtil == null) {
                    sAppStoreNotifyUtil = new AppStoreNotifyUtil();
                }
            }
        }
        return sAppStoreNotifyUtil;
    }


    private void registerMarketReceiver() {
        // When already registered this returns at once, so binding a further ID reuses the same
        // receiver.
        if (1 == mAppStoreReceiverAtomic.get()) {
            return;
        }
        mAppStoreReceiverAtomic.incrementAndGet();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 203));
        if (mAppStoreReceiver == null) {
            // The receiver is created once and reused for every later registration of this
            // instance.
            mAppStoreReceiver = new AppStoreReceiver(new AppStoreNotifyCallback() {
                @Override
                public void onAppStoreNotifyData(AppStoreNotifyData data) {

                    if (mStatusCallbackMap == null || data == null || TextUtils.isEmpty(data.getStatusCallbackID())) {
                        return;
                    }

                    for (Map.Entry<String, List<AppStoreNotifyCallback>> entry : mStatusCallbackMap.entrySet()) {

                        if (entry == null) {
                            continue;
                        }

                        // Keys are unique, so at most one entry matches the broadcast's ID.
                        if (data.getStatusCallbackID().equals(entry.getKey())) {
                            // 判断前后台
                            if (!InstallToastHelper.from().isBackground() ) {

                                // Foreground path: every non-null callback of the matching ID
                                // receives the data immediately, in list order.
                                if (entry.getValue() == null || entry.getValue().size() <= 0) {
                                    continue;
                                }

                                List<AppStoreNotifyCallback> callbackList = entry.getValue();
                                for (AppStoreNotifyCallback callBack : callbackList) {
                                    // 前台直接回调
                                    if (callBack != null ) {
                                        callBack.onAppStoreNotifyData(data);
                                    }
                                }

                            } else {
                                // 后台保存
                                if (mBackgroundNotifyMap == null) {
                                    // Background path: the data is stored instead of delivered,
                                    // replacing any earlier entry for the same ID.
                                    mBackgroundNotifyMap = new ConcurrentHashMap<String, AppStoreNotifyData>();
                                }
                                mBackgroundNotifyMap.put(data.getStatusCallbackID(), data);
                            }
                        }
                    }
                }
            });
        }

        // Registration needs the helper's context; on API level O and above the RECEIVER_EXPORTED
        // flag is passed so broadcasts from other apps are received.
        if (VivoAdHelper.from().getContext() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VivoAdHelper.from().getContext().registerReceiver(mAppStoreReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                VivoAdHelper.from().getContext().registerReceiver(mAppStoreReceiver, filter);
            }
        }


        // Installs a new app status listener on InstallToastHelper each time the receiver is
        // registered; only onFront does any work.
        InstallToastHelper.from().setAppStatusListener(new InstallToastHelper.AppStatusListener() {
            @Override
            public void onFront() {

                if (mBackgroundNotifyMap == null) {
                    return;
                }

                // Iterating a ConcurrentHashMap tolerates the removals made inside this loop.
                for (Map.Entry<String, AppStoreNotifyData> entry : mBackgroundNotifyMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    final AppStoreNotifyData value = entry.getValue();
                    final String key = entry.getKey();

                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    if (mStatusCallbackMap == null) {
                        continue;
                    }

                    if (mStatusCallbackMap.get(entry.getKey()) == null || mStatusCallbackMap.get(entry.getKey()).size() <= 0) {
                        continue;
                    }

                    List<AppStoreNotifyCallback> callbackList = mStatusCallbackMap.get(entry.getKey());
                    for (AppStoreNotifyCallback callBack : callbackList) {
                        // 回到前台后补发后台期间保存的状态
                        if (callBack == null || value == null || TextUtils.isEmpty(key)) {
                            continue;
                        }
                        int status = value.getStatus();
                        // Replays the missing earlier steps before the stored one: status 1 is
                        // delivered alone, 2 is preceded by a built status 1, and 3 by built
                        // statuses 1 and 2; any other status delivers nothing.
                        switch (status) {
                            case 1:
                                callBack.onAppStoreNotifyData(value);
                                break;
                            case 2:
                                callBack.onAppStoreNotifyData(new AppStoreNotifyData(1, value.getStatusCallbackID()));
                                callBack.onAppStoreNotifyData(value);
                                break;
                            case 3:
                                callBack.onAppStoreNotifyData(new AppStoreNotifyData(1, value.getStatusCallbackID()));
                                callBack.onAppStoreNotifyData(new AppStoreNotifyData(2, value.getStatusCallbackID()));
                                callBack.onAppStoreNotifyData(value);
                                break;
                            default:
                                break;
                        }
                        // Removal runs after each callback, but value was read before the loop, so
                        // later callbacks in the list still get the replay; an entry whose
                        // callbacks are all null stays stored.
                        if (mBackgroundNotifyMap != null) {
                            mBackgroundNotifyMap.remove(key);
                        }
                    }
                }
            }

            @Override
            public void onBackground() {

            }
        });

    }

    private void unRegisterMarketReceiver() {
        // Returns when not registered, so repeated calls do nothing.
        if (0 == mAppStoreReceiverAtomic.get()) {
            return;
        }
        mAppStoreReceiverAtomic.decrementAndGet();

        if (mAppStoreReceiver != null && VivoAdHelper.from().getContext() != null) {
            VivoAdHelper.from().getContext().unregisterReceiver(mAppStoreReceiver);
        }

        if(mBackgroundNotifyMap != null){
            mBackgroundNotifyMap.clear();
        }

        // Clearing the singleton makes the next getInstance build a new object with empty maps.
        sAppStoreNotifyUtil = null;

        if(mStatusCallbackMap != null ){
            mStatusCallbackMap.clear();
        }

    }

    /**
     * 若该ID已被侦听，则注册应用商店状态广播
     */
    public void bindAppStoreNotify(String callbackID) {

        if (TextUtils.isEmpty(callbackID)) {
            return;
        }

        if (mStatusCallbackMap == null) {
            return;
        }

        // Registers only for an ID already passed to observeAppStoreNotify; binding an unknown ID
        // does nothing.
        if (mStatusCallbackMap.containsKey(callbackID)) {
            registerMarketReceiver();
        }

    }


    /**
     * 是否被侦听过
     */
    public boolean isHaveObserved(String callbackID) {
        if (TextUtils.isEmpty(callbackID)) {
            return false;
        }

        if (mStatusCallbackMap == null) {
            return false;
        }

        if (mStatusCallbackMap.containsKey(callbackID)) {
            return true;
        }

        return false;
    }

    /**
     * 判断某个回调ID下的一个listener是否被侦听过了
     */
    public boolean isObserve(String callbackID, AppStoreNotifyCallback notifyCallback) {
        if (TextUtils.isEmpty(callbackID) || notifyCallback == null) {
            return false;
        }

        if (mStatusCallbackMap == null) {
            return false;
        }

        List<AppStoreNotifyCallback> callbacks = mStatusCallbackMap.get(callbackID);
        if (callbacks == null || callbacks.size() <= 0) {
            return false;
        }

        for(AppStoreNotifyCallback callback : callbacks) {
            // Matches by identity, unlike unBindAppStoreNotify(callback), which matches with
            // equals through contains and remove.
            if (callback == notifyCallback) {
                return true;
            }
        }

        return false;
    }

    /**
     * 侦听应用商店状态
     */
    public void observeAppStoreNotify(String callbackID, AppStoreNotifyCallback notifyCallback) {
        if (TextUtils.isEmpty(callbackID)) {
            return;
        }
        if (notifyCallback == null) {
            return;
        }

        if (mStatusCallbackMap != null) {
            // 保存此ID的回调
            if (!mStatusCallbackMap.containsKey(callbackID)) {
                List<AppStoreNotifyCallback> notifyList = new CopyOnWriteArrayList<>();
                notifyList.add(notifyCallback);
                mStatusCallbackMap.put(callbackID, notifyList);
            } else {
                List<AppStoreNotifyCallback> notifyList = mStatusCallbackMap.get(callbackID);
                if (notifyList != null) {
                    notifyList.add(notifyCallback);
                }
            }
        }
    }

    /**
     * 删除侦听应用商店状态
     */
    public void unBindAppStoreNotify(String callbackID) {
        if (TextUtils.isEmpty(callbackID)) {
            return;
        }

        if (mStatusCallbackMap == null) {
            return;
        }

        // Drops every callback of the ID; the receiver is unregistered only when no ID remains.
        if(mStatusCallbackMap.containsKey(callbackID)){
            mStatusCallbackMap.remove(callbackID);
            if(mStatusCallbackMap.size() == 0){
                unRegisterMarketReceiver();
            }
        }
    }

    /**
     * 删除应用商店状态侦听
     */
    public void unBindAppStoreNotify(AppStoreNotifyCallback notifyCallback) {
        if (notifyCallback == null) {
            return;
        }

        if (mStatusCallbackMap == null) {
            return;
        }
        if (mStatusCallbackMap.size() > 0) {

            for (Map.Entry<String, List<AppStoreNotifyCallback>> entry : mStatusCallbackMap.entrySet()) {
                if (entry != null) {
                    List<AppStoreNotifyCallback> callbacks = entry.getValue();
                    if (callbacks != null && callbacks.size() > 0) {
                        if (callbacks.contains(notifyCallback)) {
                            // Removes the first matching occurrence in each list; a list left
                            // empty loses its ID, and removing the last ID unregisters the
                            // receiver.
                            callbacks.remove(notifyCallback);
                            if (callbacks.size() == 0) {
                                mStatusCallbackMap.remove(entry.getKey());
                                if (mStatusCallbackMap.size() == 0) {
                                    unRegisterMarketReceiver();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static nested, so it holds no reference to the enclosing instance; it only forwards, while
     * the ID matching and foreground checks happen in the callback.
     */
    public static class AppStoreReceiver extends BroadcastReceiver {

        private AppStoreNotifyCallback mAppStoreNotifyCallback;

        public AppStoreReceiver(AppStoreNotifyCallback listener) {
            mAppStoreNotifyCallback = listener;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only a broadcast whose action equals the decoded string is parsed and passed to
                // the single callback given at construction.
                if (StringDecoder.decode(new byte[]{}, 211).equals(intent.getAction())) {
                    if (mAppStoreNotifyCallback != null) {

                        AppStoreNotifyData data = new AppStoreNotifyData(intent);
                        mAppStoreNotifyCallback.onAppStoreNotifyData(data);
                    }
                }
            }
        }
    }
}
