/*
 * Holds the SDK's enabled flag, error code and authority level, and drives startup. start
 * re-enables the switch, checks authorization at the current level, sends one of two reports,
 * connects when unauthorized and then calls init. init refreshes a channel flag asynchronously
 * through ConfigManager and uses cached config values to decide on an update check. configure and
 * setCode change the shared fields under their own guards.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.update.check.UpdateChecker;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

/**
 * <p>SDK开关类</p>
 */
public class SdkSwitch {
	/**
	 * 控制sdk开关
	 */
	private boolean enabled = true;
	/**
	 * Sent in the unauthorized start report; setCode changes it only while the switch is disabled.
	 */
	private int code = 1;
	/**
	 * Authority passed to checkAuth; once configure sets it to -1, later configure calls leave it
	 * at -1.
	 */
	private int level = 1;

	/**
	 * The ChannelStore flag is written only when the refresh listener fires. It is true when the
	 * cached value is non-empty and contains either a fixed marker or this device's product name.
	 */
	private void updateVivoFlag(final Context context) {
		// 获取vivo渠道标识
		final String key = Helpers.isVivoMobile() ? ByteXorDecoder.decode(new byte[]{}, 144) : ByteXorDecoder.decode(new byte[]{}, 109);
		ConfigManager.getInstance().refresh(context.getPackageName(), new ConfigManager.Listener() {
			@Override
			public void onUpdated() {
				String vivos = ConfigManager.getInstance().getCacheValue(key, "");
				boolean bestowed = !TextUtils.isEmpty(vivos) && (vivos.contains(StringDecoder.decode(new byte[]{}, 61))|| vivos.contains(Device.getProductName()));
				ChannelStore.getInstance(context).putBoolean(key,  bestowed);

			}
		});
	}

	public static class InstanceHolder {
		public static final SdkSwitch instance = new SdkSwitch();
	}

	public static SdkSwitch getInstance() {
		return InstanceHolder.instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void configure(boolean enabled, int authority) {
		this.enabled = enabled;
		if (this.level != -1) {
			this.level = authority;
		}
	}

	public void init(final Context context) {
		if (context == null) {
			LOG.e(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 63));
			return;
		}

		updateVivoFlag(context);

		// 更新开关
		String enableSign = ConfigManager.getInstance().getCacheValue(ByteXorDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 12));
		boolean updateEnable = TextUtils.equals(enableSign, StringDecoder.decode(new byte[]{}, 153));

		// 更新阀值
		int thresholdSdkVersion = Helpers.stringToInt(ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 81), String.valueOf(23)), 23);

		// All four conditions must hold, so vivo devices and apps that are not third-party never
		// trigger the check here.
		if(Helpers.isThirdApp() && updateEnable && Build.VERSION.SDK_INT >= thresholdSdkVersion && !Helpers.isVivoMobile())
			UpdateChecker.checkForUpdate(context);

		LOG.d(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 157) + Helpers.isVivoMobile());
	}

	public void start(Context context) {
		this.enabled = true;
		final Context appContext = context.getApplicationContext();
		// The authorized report always passes level 1 and the application context, while the other
		// branch passes the current level and the caller's context.
		if (SdkConfigManager.getInstance().checkAuth(context, level)) {
			HashMap<String, String> params = new HashMap<String, String>();
			String startTime = String.valueOf(System.currentTimeMillis());
			params.put(ByteXorDecoder.decode(new byte[]{}, 129), startTime);
			params.put(ByteXorDecoder.decode(new byte[]{}, 253), ByteXorDecoder.decode(new byte[]{}, 183));
			params.put(ByteXorDecoder.decode(new byte[]{}, 148), ByteXorDecoder.decode(new byte[]{}, 207));
			PayReporter.reportWithPackageInfo(params, appContext, 1, appContext.getPackageName(), null);
		} else {
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put(StringDecoder.decode(new byte[]{}, 3), ByteXorDecoder.decode(new byte[]{}, 217));
			params.put(ByteXorDecoder.decode(new byte[]{}, 203), String.valueOf(this.code));
			PayReporter.reportWithPackageInfo(params, context, level, context.getPackageName(), null);
		}


		// Authorization is checked a second time instead of reusing the first result.
		if (!SdkConfigManager.getInstance().checkAuth(context, level)) {
			VivoUnionManager.getInstance().ensureConnected();
		}
		LOG.d(ByteXorDecoder.decode(new byte[]{}, 115), ByteXorDecoder.decode(new byte[]{}, 60));

		init(context);
	}

	public void setCode(int code) {
		if (this.enabled)
			return;
		this.code = code;
	}
}
