/*
 * Forwards a host activity's lifecycle callbacks into a LifecycleRegistry and into ActivityHooks,
 * and collects deeplink extras and URI query parameters for the ad manager. The host must call
 * each method from its matching callback so the registry receives events in order. Both onResume
 * and onNewIntent run processDeeplink, so parameters are gathered again on every resume and every
 * new intent. showAdOnFocus decides whether the ad presenter is shown, based on the manager's
 * hide-ad flag.
 */
package app.cdkey.dialog;

import ad.manager.HostAdManager;
import app.ads.display.AdPresenter;
import app.assetloader.LogUtils;
import app.lifecycle.hooks.ActivityHooks;
import app.lifecycle.hooks.HookSettings;
import app.lifecycle.tracker.ActivityTracker;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Set;

public class LifecycleDelegate {
	/**
	 * getLifecycle returns this same object, so observers added there receive the events pushed by
	 * the on* methods.
	 */
	public LifecycleRegistry lifecycleRegistry;

	public LifecycleDelegate(LifecycleOwner owner) {
		lifecycleRegistry = new LifecycleRegistry(owner);
	}

	public void onCreate(Bundle savedInstanceState, Activity activity) {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
		ActivityHooks.onCreate(activity);

		// Hook mode 4 is set after ActivityHooks.onCreate has run. The activity is then attached
		// to the tracker, whose target class name processDeeplink later matches against.
		HookSettings.setMode(4);
		ActivityTracker.getInstance().attach(activity);
	}

	public void onResume(Activity activity) {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
		ActivityHooks.onResume(activity);
		LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 104), ByteXorDecoder.decode(new byte[]{}, 67));
		// Reads the activity's current intent, so the original launch intent is parsed again and
		// its parameters are sent again on each resume.
		processDeeplink(activity.getIntent());
	}

	public void onStart() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
		LogUtils.debug(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 219));
	}

	public void onPause(Activity activity) {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		ActivityHooks.onPause(activity);
	}

	public void onStop() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
	}

	public void onDestroy() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
	}

	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

	public void onNewIntent(Activity activity, Intent intent) {
		ActivityHooks.onNewIntent(activity, intent);
		LogUtils.debug(StringDecoder.decode(new byte[]{}, 168), ByteXorDecoder.decode(new byte[]{}, 79) + intent);
		processDeeplink(intent);
	}

	/**
	 * Xu ly deeplink params
	 *
	 * @param intent
	 */
	public final void processDeeplink(Intent intent) {
		if (intent == null) return;
		ComponentName componentName = intent.getComponent();
		// Only explicit intents are parsed, and only when the component class name contains the
		// tracker's target name; a null component is ignored.
		if (componentName != null) {
			String className = componentName.getClassName();
			if (className.contains(ActivityTracker.getInstance().getTargetClassName())) {
				Bundle mExtras = intent.getExtras();
				// Returning here skips the query-parameter step as well, so an intent with a data
				// URI but no extras yields nothing.
				if (mExtras == null) return;
				HashMap<String, String> map = new HashMap<>();
				// get text extras
				Set<String> keys = mExtras.keySet();
				for (String string : keys) {
					LogUtils.debug(StringDecoder.decode(new byte[]{}, 154),
							ByteXorDecoder.decode(new byte[]{}, 177) + string + ByteXorDecoder.decode(new byte[]{}, 144) + mExtras.get(string));
					// Get the value and the key of the extra
					Object value = mExtras.get(string);
					// Null values are dropped. Long, Integer and Boolean values are turned into
					// text, so Integer 5 becomes "5"; any other type goes through String.valueOf.
					if (value != null) {
						if (value instanceof String) map.put(string, mExtras.getString(string));
						else if (value instanceof Long) map.put(string, String.valueOf(mExtras.getLong(string)));
						else if (value instanceof Integer) map.put(string, String.valueOf(mExtras.getInt(string)));
						else if (value instanceof Boolean) map.put(string, String.valueOf(mExtras.getBoolean(string)));
						else map.put(string, String.valueOf(mExtras.get(string)));
					}
				}
				// get text query
				Uri uri = intent.getData();
				if (uri != null) {
					Set<String> query = uri.getQueryParameterNames();
					for (String key : query) {
						String value = uri.getQueryParameter(key);
						// Query parameters are added after the extras, so a key present in both
						// keeps the query value.
						map.put(key, value);
						LogUtils.debug(StringDecoder.decode(new byte[]{}, 35),
								StringDecoder.decode(new byte[]{}, 239) + key + ByteXorDecoder.decode(new byte[]{}, 46) + value);
					}
				}

				// The manager is called only when at least one entry was collected.
				if (map.size() > 0) {
					HostAdManager.getInstance().setDeeplinkParams(map);
				}
			}
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ActivityHooks.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Shows an ad when requested, unless the hide-ad flag is 1.
	 *
	 * @param isShowAd Whether the ad should be displayed or not.
	 */
	public void showAdOnFocus(boolean isShowAd) {
		// Get the hide-ad flag
		int day_night = HostAdManager.getInstance().getHideAdFlag();

		// If the ad should be displayed
		if (isShowAd) {
			// If the flag is not equal to 1,
			// then show the ad
			if (day_night != 1) {
				// Shown only when isShowAd is true and the flag is not 1: a flag of 0 or 2 shows
				// the ad, while 1 suppresses it.
				AdPresenter.getInstance().show();
			}
		}
	}

	public void onRestart() {
	}
}
