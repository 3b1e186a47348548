/*
 * Process-wide store of server-provided config strings, cached through PreferenceReader, that
 * tells registered listeners when they may read values. init must run first, because it creates
 * the cache, the listener list and the main-thread handler that every other method uses. refresh
 * queues the listener and serves from the cache without a request when the token is found in a
 * cached token list or the last refresh lies within the interval. Otherwise it fetches from the
 * server, notifying listeners early when an older refresh exists. A successful fetch merges the
 * returned map into the cache and stamps the refresh time, while a failed fetch only notifies.
 */
package com.vivo.unionsdk.config;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.Urls;
import com.vivo.unionsdk.cookie.AccountCookieManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 该类为远端数据控制类
 */

public class ConfigManager {

  private Context context;
  private PreferenceReader cache;
  /**
   * One-shot listeners waiting for the next notification; notifyListeners calls each once and then
   * empties the list.
   */
  private List<Listener> callbacks;
  private Handler handler;
  private boolean loading;

  /**
   * The interval is stored in minutes: the default 60 times minuteMillis gives 3,600,000 ms.
   */
  private static long defaultIntervalMinutes = 60L;
  private static long minuteMillis = 60000L;

  /**
   * The instance is created when Holder is first touched, and JVM class initialisation makes that
   * creation happen once even under concurrent calls.
   */
  public static class Holder {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
      return INSTANCE;
    }
  }

  private ConfigManager() {}

  public static ConfigManager getInstance() {
    return Holder.getInstance();
  }

  public void init(Context context) {
    // The application context is kept so this long-lived singleton does not hold on to an
    // Activity.
    this.context = context.getApplicationContext();
    cache = new PreferenceReader(this.context);
    callbacks = new Vector<Listener>();
    handler = new Handler(Looper.getMainLooper());
  }

  public interface Listener {
    void onUpdated();
  }

  public String getCacheValue(String key, String defVal) {
    // Returns defVal until a successful fetch has stored the key.
    return cache.getString(key, defVal);
  }

  public void refresh(String token, Listener callback) {
    LOG.i(ByteXorDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 66) + token);
    if (callback != null) {
      callbacks.add(callback);
    }
    String tokens = cache.getString(ByteXorDecoder.decode(new byte[]{}, 110), "");
    boolean needReload = false;
    // An empty token skips this check; contains is a substring test, so a token that is only part
    // of a stored entry also counts as a match.
    if (!TextUtils.isEmpty(token) && tokens.contains(token)) {
      LOG.i(StringDecoder.decode(new byte[]{}, 10), ByteXorDecoder.decode(new byte[]{}, 154));
      needReload = true;
    }
    final long lastRefeshTime = ChannelStore.getInstance(context).getLastRefreshTime();
    try {
      String timeStr = cache.getString(StringDecoder.decode(new byte[]{}, 84), String.valueOf(defaultIntervalMinutes));
      // A non-numeric stored value throws here and lands in the catch, leaving needReload
      // unchanged, so the cache counts as expired unless the token matched.
      int minutes = Integer.parseInt(timeStr);
      // The int minutes are widened to long before multiplying, for example "30" becomes 1,800,000
      // ms.
      final long interval = minutes * minuteMillis;
      LOG.i(StringDecoder.decode(new byte[]{}, 45), ByteXorDecoder.decode(new byte[]{}, 92) + interval);
      LOG.i(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 152) + lastRefeshTime);
      LOG.i(ByteXorDecoder.decode(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 34) + System.currentTimeMillis());
      // within the refresh interval the cached values are used without a server request
      if (lastRefeshTime + interval > System.currentTimeMillis()) {
        needReload = true;
      }
    } catch (Exception e) {
      LOG.e(StringDecoder.decode(new byte[]{}, 24), ByteXorDecoder.decode(new byte[]{}, 110) + e);
    }

    if (needReload) {
      notifyListeners();
      return;
    }
    // A value of 0 means no fetch has succeeded yet. Otherwise listeners are served the stale
    // cache at once and removed, so they are not told again when this fetch finishes.
    if (lastRefeshTime != 0) {
      notifyListeners();
    }
    fetchFromServer(token);
  }

  private void notifyListeners() {
    // Posting to the main looper makes onUpdated run on the main thread, and posts run in order,
    // so an earlier notification finishes before a later one starts.
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (ConfigManager.Listener c : callbacks) {
          c.onUpdated();
        }
        callbacks.clear();
      }
    });
  }

  private void fetchFromServer(String token) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put(ByteXorDecoder.decode(new byte[]{}, 228), ByteXorDecoder.decode(new byte[]{}, 211));
    params.put(ByteXorDecoder.decode(new byte[]{}, 207), token);
    params.put(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 161));
    // Q is API level 29; below it the request carries no oaid entry, and from it on an empty
    // string is sent when none is stored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PreferenceReader pr = new PreferenceReader(context);
      String oaid = pr.getString(ByteXorDecoder.decode(new byte[]{}, 54), "");
      params.put(ByteXorDecoder.decode(new byte[]{}, 137), oaid);
    }
    String currentAccount = AccountCookieManager.getInstance(context).getLastAccount();
    params.put(ByteXorDecoder.decode(new byte[]{}, 96), currentAccount);

    DataLoader.load(
        Urls.CONFIG,
        params,
        new DataLoadListener() {
          @Override
          public void onDataLoadFailed(LoadError err) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 211) + err.toString());
            // A failure leaves the cache and the refresh time untouched, so the next refresh tries
            // the server again; listeners still hear so they can read the old values.
            notifyListeners();
            loading = false;
          }

          @Override
          public void onDataLoadSucceeded(DataResponse response) {
            @SuppressWarnings("unchecked")
            final Map<String, String> map = (Map<String, String>) response.getData();
            if (map != null) {
              // putAll merges the result into the cache, so keys missing from this response keep
              // their earlier values.
              cache.putAll(map);
            }
            notifyListeners();
            // Stamping the time only on success starts the interval window that refresh checks.
            ChannelStore.getInstance(context).setLastRefreshTime(System.currentTimeMillis());
            loading = false;
          }
        },
        new ConfigParser(context));
  }
}
