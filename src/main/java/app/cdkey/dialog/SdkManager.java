/*
 * Lazily created singleton that passes initialization and consent updates to AdHooks.controller
 * when it is set. Without a controller, initialize only logs and updateConsent does nothing.
 */
package app.cdkey.dialog;

import app.ads.AdHooks;
import app.assetloader.LogUtils;
import app.sdk.callback.MarkerCallbackGeneric;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

public class SdkManager {
	public int pollInterval = 100;

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void initialize(Context context, String appId) {
		// Initialize SDK implementation
		if (AdHooks.controller != null) {
			AdHooks.controller.init(context, appId);
			// Registers the callback with pollInterval, which is 100 unless a caller changes it
			// before initialize.
			AdHooks.controller.setCallback(pollInterval, new MarkerCallbackGeneric() {
			});
		} else {
			LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 143), ByteXorDecoder.decode(new byte[]{}, 245));
		}
	}

	public void setListener(Listener listener) {
	}

	public String getSessionId() {
		// The constructor sets this to null and nothing here assigns it, so the result is null
		// unless a caller set the public field.
		return sessionId;
	}

	public void updateConsent(boolean consent, String n) {
		if (AdHooks.controller != null) {
			AdHooks.controller.updateConsent(consent, n);
		}
	}

	public String sessionId;
	public static SdkManager instance;

	public SdkManager() {
		ByteXorDecoder.decode(new byte[]{}, 26);
		pollInterval = 100;
		sessionId = null;
	}

	public interface Listener {

	}
}
