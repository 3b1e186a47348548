/*
 * Saves an account's cookie string in encrypted form under the account's display name, and later
 * writes it back into the WebView CookieManager. Every storage call uses the shared application
 * Context that getInstance(Context) sets, so that method must run first. restoreCookies picks the
 * account from the parsed cookie info, falls back to the last saved account, then decrypts, splits
 * with parseCookies and writes each pair back.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.cookie2.CookieHelper;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class AccountCookieManager {
	/**
	 * Overwritten with the application context on each getInstance(Context) call; it stays null if
	 * only InstanceHolder.getInstance() is used.
	 */
	private static Context context;

	public interface SyncCallback {
		void onComplete();
	}

	/**
	 * Splits into segments, then each segment into key and value; a segment that does not give
	 * exactly two parts is dropped, and a repeated key keeps its last value. Null or empty input
	 * gives an empty map.
	 */
	private static Map<String, String> parseCookies(String cookie) {
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(cookie)) {
			return params;
		}
		String[] paramSet = cookie.split(StringDecoder.decode(new byte[]{}, 123));
		for (String param : paramSet) {
			if (TextUtils.isEmpty(param)) {
				continue;
			}
			String[] keyValue = param.split(ByteXorDecoder.decode(new byte[]{}, 13));
			if (keyValue.length == 2) {
				params.put(keyValue[0].trim(), keyValue[1]);
			}
		}
		return params;
	}

	/**
	 * Stays false when the name or cookie is empty or encryption throws; if encryption succeeds
	 * but recording the last account throws, true is still returned.
	 */
	public boolean saveAccount(PluginDetail detail, String cookie) {
		String userId = detail != null ? detail.getDisplayName() : null;
		boolean isEncrypted = false;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cookie)) {
			try {
				isEncrypted = CookieEncryptUtil.encrypt(context, userId, cookie);
				CookieEncryptUtil.updateLastAccount(context, userId);
			}
			catch (Exception e) {
				LOG.i(ByteXorDecoder.decode(new byte[]{}, 211), ByteXorDecoder.decode(new byte[]{}, 7) + e.toString());
			}
		}
		return isEncrypted;
	}

	public void restoreCookies(SyncCallback callback) {
		String displayName = null;
		PluginDetail pluginDetail;

		// With a callback, onComplete runs exactly once on every path below.
		if(callback == null)return ;

		pluginDetail = CookieHelper.parseCookieInfo(ByteXorDecoder.decode(new byte[]{}, 250));
		if(pluginDetail != null){
			displayName = pluginDetail.getDisplayName();
			// Only a parsed detail with an empty name falls back to the last account; a null
			// detail skips restoring.
			if(TextUtils.isEmpty(displayName)){
				displayName = CookieEncryptUtil.getLastAccount(context);
				LOG.i(ByteXorDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 247)+displayName);
				LoginManager.getInstance().showTip(displayName);
			}
		}

		if(TextUtils.isEmpty(displayName)){
			// 不需要进行恢复
			LOG.i(StringDecoder.decode(new byte[]{}, 158),ByteXorDecoder.decode(new byte[]{}, 141));
			callback.onComplete();
			return ;
		}

		// 需要尝试进行cookie恢复
		try {
			String encryptCookies = CookieEncryptUtil.decrypt(context, displayName);
			if (!TextUtils.isEmpty(encryptCookies)) {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				for (Map.Entry<String, String> entry : parseCookies(encryptCookies).entrySet()) {
					CookieManager.getInstance().setCookie(StringDecoder.decode(new byte[]{}, 220), entry.getKey() + StringDecoder.decode(new byte[]{}, 27) + entry.getValue());
				}
				// flush exists only from API 21; below that, no explicit persist call is made.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().flush();
				}
			}
		}
		catch (Exception e) {
			LOG.e(ByteXorDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 214) + e.toString());
		} finally {
			callback.onComplete();
		}
	}

	public String getLastAccount(){
		return CookieEncryptUtil.getLastAccount(context);
	}

	public static AccountCookieManager getInstance(Context context){
		AccountCookieManager.context = context.getApplicationContext();
		return InstanceHolder.getInstance();
	}

	private AccountCookieManager(){}

	/**
	 * The single instance is created when this holder class is first accessed.
	 */
	public static final class InstanceHolder {
		private static final AccountCookieManager instance = new AccountCookieManager();
		public static AccountCookieManager getInstance(){
			return instance;
		}
	}
}
