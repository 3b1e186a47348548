/*
 * Tracks native ads by integer id in two SparseArrays, one holding ad data and one holding the
 * view object built for it, plus a separate field for a single splash view. dispatchNativeAd
 * chooses a view class from the ad's type, open type and subtype, then posts show() after 200 ms.
 * show() attaches a close listener, caches the view by id and binds it to a ViewHost. The close
 * methods look up the cached view and call onAdClosed, and the close listener then removes both
 * cached entries for that id.
 */
package ad.nativead.manager;

import ad.card.view.AdCardView;
import ad.card.view.BannerAdView;
import ad.card.view.CarouselAdView;
import ad.card.view.GroupImageAdView;
import ad.card.view.NativeAdView;
import ad.card.view.NativeBannerView;
import ad.card.view.NativeGifView;
import ad.card.view.PopupAdView;
import ad.card.view.SplitAdView;
import ad.card.view.TextAdView;
import ad.card.view.VideoAdView;
import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import app.ads.view.AdListener;
import app.ads.view.CloseListener;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.bootstrap.AdSdkHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.core.ad.nativead.NativeAdBase;
import app.core.ad.nativead.NativeAdImpl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.landing.LandingActivity;

import java.util.List;

public class NativeAdManager {
	public String TAG = ByteXorDecoder.decode(new byte[]{}, 237);
	/**
	 * Ad data keyed by ad id; putNativeData keeps only the first entry stored for an id.
	 */
	private SparseArray<NativeAdBase> nativeDataArray = new SparseArray<>();
	/**
	 * View objects keyed by ad id; this is the table the close and click methods search.
	 */
	private SparseArray<AdListener> nativeViewArray = new SparseArray<>();
	/**
	 * Splash view, which show() never caches in nativeViewArray; it is cleared by its close
	 * listener or replaced by showNatSplash.
	 */
	private BannerAdView nativeSplashView;

	public boolean closeEmbeddedAd(AdInfo adInfo) {
		// Merges the incoming AdInfo into the controller's cached copy, if one exists, before
		// notifying any cached view.
		AdInfo adInfoCache = AdController.getDefault().getAdInfo(adInfo.getId());
		if (adInfoCache == null) {
			return false;
		}
		adInfoCache.update(adInfo);
		AdListener adListener = nativeViewArray.get(adInfo.getId());
		if (adListener != null) {
			adListener.onAdClosed();
		}
		return false;
	}

	public void closeNativeAD(String cid) {
		try {
			for (int i = 0; i < nativeDataArray.size(); i++) {
				NativeAdBase nativeAdView = nativeDataArray.valueAt(i);
				AdInfo adInfo = nativeAdView.getAdInfo();

				LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 155) + adInfo.getAdKey());
				// A match needs an equal ad key and a cached view; TextUtils.equals also treats
				// two null keys as equal.
				if (TextUtils.equals(adInfo.getAdKey(), cid) && nativeViewArray.get(adInfo.getId()) != null) {
					LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 194) + adInfo.getId());
					closeNativeAdById(adInfo.getId());
					// Stops at the first match, so at most one ad is closed per call.
					break;
				}

			}
		} catch (Exception e) {
			// Any exception during the scan is logged here and not rethrown.
			LogUtils.debugWithThrowable(ByteXorDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 148), e);
		}
	}

	public void closeNativeAdById(int id) {
		AdListener nativeView = getBaseNativeViewById(id);
		if (nativeView != null) {
			nativeView.onAdClosed();
		}
	}

	/**
	 * 根据链接跳转方式得到显示的原生广告的view
	 */
	private AdListener getMsgViewByOpentype(Context context, AdInfo adInfo, NativeAdImpl nativeAdImpl) {
		String openType = adInfo.getOpenType();
		// The subtype picks the view class within one open type.
		int position = adInfo.getSubType();
		AdListener adListener = null;
		if (openType.equals(StringDecoder.decode(new byte[]{}, 235))) {
			adListener = new NativeGifView(context, nativeAdImpl);
		} else if (openType.equals(ByteXorDecoder.decode(new byte[]{}, 66))) {
			adListener = new TextAdView(context, nativeAdImpl);
		} else if (openType.equals(StringDecoder.decode(new byte[]{}, 132))) {
            if (position == 5) {
                adListener = new VideoAdView(context, nativeAdImpl);
            } else if (position > 5 && position < 9){
                // Subtypes 6, 7 and 8 use the carousel; 5 uses video, and any other value uses the
                // plain native view.
                adListener = new CarouselAdView(context, nativeAdImpl);
			}else{
				adListener = new NativeAdView(context, nativeAdImpl);
			}
		} else if (openType.equals(StringDecoder.decode(new byte[]{}, 168))) {
			if (position == 27){
				String param = adInfo.getExtra(ByteXorDecoder.decode(new byte[]{}, 243));
				AdController controller = AdController.getDefault();
				// The subtype-27 layout reads a list of ads from an extra value; SplitAdView
				// receives the raw string only when exactly two entries parse.
				List<AdInfo> adInfos = controller.parseAdList(param);
				if (!TextUtils.isEmpty(param) && adInfos.size() == 2){
					adListener = new SplitAdView(context, param);
                }else if (adInfos != null && adInfos.size() < 2) {
					adListener = new AdCardView(context, nativeAdImpl);
				}
			} else {
				// Subtypes 16 to 18 share the grouped image view, and all other subtypes fall back
				// to the card view.
				switch (position) {
				case 16:
				case 17:
				case 18:
					adListener = new GroupImageAdView(context, nativeAdImpl);
					break;
				default:
					adListener = new AdCardView(context, nativeAdImpl);
				}
			}
		} else if (openType.equals(ByteXorDecoder.decode(new byte[]{}, 213))) {
			// This open type builds no view; it launches LandingActivity with the ad id, and
			// NEW_TASK is required because the context passed here may be the Application.
			Intent intent = new Intent(context, LandingActivity.class);
			intent.putExtra(ByteXorDecoder.decode(new byte[]{}, 17), adInfo.getId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (openType.equals(ByteXorDecoder.decode(new byte[]{}, 136))) {
			adListener = new BannerAdView(context, nativeAdImpl);
		}
		return adListener;

	}

	private AdListener getMsgViewByOpentype(Context context, List<AdInfo> adInfos, List<NativeAdImpl> nativeAdImpls) {
		for (int i = 0; i < adInfos.size(); i++) {
			if (!adInfos.get(i).getOpenType().equals(StringDecoder.decode(new byte[]{}, 153))) {
				return null;
			}

		}
		return null;
	}

	/**
	 * 请求数据之后展示
	 */
	public boolean dispatchNativeAd(final AdInfo adInfo, final ViewHost viewHost) {
		LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 64) + adInfo.getId());
		final String type = adInfo.getType();
		// Casting a null result to NativeAdImpl succeeds, so the null check below still catches a
		// missing ad.
		final NativeAdBase nativeAd = AdController.getDefault().getAdView(adInfo);
		final Application context = AdSdkHolder.getInstance().getApplication();
		//根据广告返回信息json的type字段值来区分显示样式
		final NativeAdImpl nativeAdImpl = (NativeAdImpl) nativeAd;
		String source = adInfo.getAdSource();
		if (nativeAd == null) {
			LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 224));
			return false;
		}
		final AdListener mView;
		if (type.equals(ByteXorDecoder.decode(new byte[]{}, 127))) {
			mView = getMsgViewByOpentype(context, adInfo, nativeAdImpl);
			// A null view counts as success only when the open type equals this one constant; any
			// other null reaches the error branch below.
			if (mView == null && ByteXorDecoder.decode(new byte[]{}, 255).equals(adInfo.getOpenType())) {
				return true;
			}
		} else if (type.equals(StringDecoder.decode(new byte[]{}, 26))) {
			mView = new BannerAdView(context, nativeAdImpl);
		} else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 98))) {
			if (!adInfo.getOpenType().equals(StringDecoder.decode(new byte[]{}, 79))) {
				// Copies one extra into another key before PopupAdView is constructed and writes a
				// second key afterwards, so the constructor sees only the first change.
				adInfo.putExtra(ByteXorDecoder.decode(new byte[]{}, 28), adInfo.getExtra(ByteXorDecoder.decode(new byte[]{}, 73)));
				mView = new PopupAdView(context, nativeAdImpl);
				adInfo.putExtra(ByteXorDecoder.decode(new byte[]{}, 156), ByteXorDecoder.decode(new byte[]{}, 73));
			} else {
				mView = getMsgViewByOpentype(context, adInfo, nativeAdImpl);
			}
		} else {
			// 未知的type，移除数据
			adInfo.reportError(StringDecoder.decode(new byte[]{}, 126), ByteXorDecoder.decode(new byte[]{}, 0) + source);
			LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 132) + source);
			// Unknown types drop the cached data, so a later dispatch for this id finds no stored
			// NativeAdBase here.
			removeNativeData(adInfo.getId());
			return false;
		}
		if (mView == null) { // 原生广告无效
			adInfo.reportError(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 173));
			LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 42));
			removeNativeData(adInfo.getId());//移除无效数据
			return false;
		}
		// Returns true before the view is bound; binding happens 200 ms later on HandlerUtils.
		HandlerUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(adInfo, viewHost ,mView);
			}
		}, 200L);
		return true;
	}

	private void show(final AdInfo adInfo, ViewHost viewHost, AdListener mView) {
		mView.setCloseListener(new CloseListener() {
			@Override
			public void onClose() {
				// id为-1时为开屏视图
				if (adInfo.getId() != -1) {
					removeBaseNativeView(adInfo.getId());
					removeNativeData(adInfo.getId());
				} else {
					nativeSplashView = null;
				}
			}
		});
		// Negative ids are ignored by putBaseNativeView, so a splash view with id -1 is never
		// cached here.
		putBaseNativeView(adInfo.getId(), mView);
		if (viewHost != null){
			mView.onAdBound(viewHost);
		}else{
			// Without a host from the caller, the controller creates one for this ad.
			ViewHost host = AdController.getDefault().createAdListener(adInfo);
			mView.onAdBound(host);
		}
	}

	/**
	 * 原生广告回调
	 */
	public void eventCallBack(int id, int type, Object nativeview) {
		AdListener nativeAdView = nativeViewArray.get(id);
		// Only event type 1 forwards a click; other types and unknown ids are ignored.
		if (type == 1 && nativeAdView != null) {
			nativeAdView.onClick();
		}
	}

	public AdListener getBaseNativeViewById(int id) {
		// Negative ids return null without a lookup.
		if (id >= 0) {
			return nativeViewArray.get(id);
		}
		return null;
	}

	public Object getNativeDataById(int id) {
		if (id >= 0) {
			return nativeDataArray.get(id);
		}
		return null;
	}

	/**
	 * 展示banner原生广告
	 */
	public boolean openEmbeddedAd(final NativeAdBase nativeAd, ViewHost viewHost) {
		try {
			AdInfo adInfo = nativeAd.getAdInfo();
			// A NativeAdBase that is not a NativeAdImpl throws here; the Throwable is caught and
			// false is returned.
			NativeBannerView rv = new NativeBannerView(AdSdkHolder.getInstance().getApplication(), (NativeAdImpl) nativeAd);
			show(adInfo, viewHost, rv);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 缓存id对应的原生广告的View
	 */
	public void putBaseNativeView(int id, AdListener o) {
		if (id >= 0) {
			nativeViewArray.put(id, o);
		}
	}

	public void putNativeData(int id, Object o) {
		// A second put for the same id is ignored until removeNativeData clears it; a value that
		// is not a NativeAdBase throws ClassCastException.
		if (id >= 0 && nativeDataArray.get(id) == null) {
			nativeDataArray.put(id, (NativeAdBase) o);
		}
	}

	/**
	 * 移除id对应的原生广告的View
	 * 
	 * @param id
	 *            广告id
	 */
	public void removeBaseNativeView(int id) {
		if (id >= 0) {
			nativeViewArray.remove(id);
		}
	}

	/**
	 * 移除id对应的原生广告数据
	 */
	public void removeNativeData(int id) {
		LogUtils.debug(TAG, ByteXorDecoder.decode(new byte[]{}, 165));
		// Removes the entry only if it is present, logging the array size before and after the
		// removal.
		if (nativeDataArray.get(id) != null) {
            LogUtils.debug(TAG, StringDecoder.decode(new byte[]{}, 208) + id + ByteXorDecoder.decode(new byte[]{}, 110) + nativeDataArray.size());
            nativeDataArray.remove(id);
            LogUtils.debug(TAG, ByteXorDecoder.decode(new byte[]{}, 147) + nativeDataArray.size());
		} else {
            LogUtils.debug(TAG, StringDecoder.decode(new byte[]{}, 187) + id);
        }
	}

	/**
	 * 显示原生广告的开屏页
	 */
	public void showNatSplash(NativeAdBase nativeAd) {
		// Closes any previous splash view before replacing it, so the field refers to at most one
		// splash.
		if (nativeSplashView != null) {
			nativeSplashView.onAdClosed();
		}
		AdInfo adInfo = nativeAd.getAdInfo();
		nativeSplashView = new BannerAdView(AdSdkHolder.getInstance().getApplication(), (NativeAdImpl) nativeAd);
		// The splash always binds to a host created by the controller and never to one supplied by
		// a caller.
		show(adInfo, AdController.getDefault().createAdListener(adInfo), nativeSplashView);
	}
}
