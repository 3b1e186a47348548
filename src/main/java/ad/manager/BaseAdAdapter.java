/*
 * Routes ad requests for one ad network to per-format agent objects that a subclass assigns to the
 * public agent fields. loadAD, closeAD, openAD and clearTimeOutAd each compare adInfo.getType()
 * against strings produced by the decoder calls, in order, and call the first matching agent; a
 * type that no branch matches goes back through adInfo.reportError. loadAD will not dispatch while
 * the init agent exists but is uninitialized, or while delayLoadAdTime is non-zero; it re-posts
 * itself through HandlerUtils instead. The lifecycle and application hooks are empty defaults for
 * subclasses to override.
 */
package ad.manager;

import app.ad.core.agent.BannerAgent;
import app.ad.core.agent.BaseAgent;
import app.ad.core.agent.InitAgent;
import app.ad.core.agent.InterstitialAgent;
import app.ad.core.agent.MsgAgent;
import app.ad.core.agent.RewardVideoAgent;
import app.ad.core.agent.SplashAgent;
import app.core.ad.nativead.NativeAdImpl;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

abstract public class BaseAdAdapter {

    /**
     * Set while fields initialize, so an overriding getLogTag runs before the subclass's own
     * fields are assigned and must not rely on them.
     */
    public String TAG = getLogTag();
    /**
     * Every agent field stays null until a subclass assigns it; each dispatch below null-checks
     * first, so a missing agent silently drops the call rather than failing.
     */
    public BannerAgent baseBannerAgent;
    public InterstitialAgent baseIntersitialAgent;
    public RewardVideoAgent baseRewardVideoAgent;
    public SplashAgent baseSplashAgent;

    public InitAgent baseInitAgent;
    public MsgAgent baseMsgAgent;

    /**
     * Held in seconds; loadAD multiplies it by 1000 and resets it to 0 after one wait, and 0 means
     * load immediately.
     */
    private int delayLoadAdTime = 0;


    public String getLogTag() {
        return BaseAdAdapter.class.getSimpleName();
    }

    public abstract String getName();

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    /**
     * Default reports success without doing any setup.
     */
    public boolean init(Activity activity) {
        return true;
    }

    /**
     * 加载SDK，某些广告可能需要进行SDK初始化配置
     */
    public void loadAdSource(StringConfig stringDecoderConfig) {
        // The InitAgent.Callback passed here is not what loadAD waits on; loadAD polls
        // baseInitAgent.initialized instead.
        if (baseInitAgent != null) {
            if (!baseInitAgent.initialized) {
                baseInitAgent.load(stringDecoderConfig, new InitAgent.Callback() {

                });
            }
        }

    }


    public abstract void checkAD(AdInfo adInfo);

    /**
     * Seconds, not milliseconds; see the conversion in loadAD.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    public void loadAD(final AdInfo adInfo) {
        // adInfo and its type must be non-null, since type.equals is called directly below and a
        // null type throws NullPointerException.
        LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 155) + adInfo.getType());

        String type = adInfo.getType();

        //如果sdk未初始化完毕或配置了延迟加载，需要延迟调用
        if ((baseInitAgent != null && !baseInitAgent.initialized) || delayLoadAdTime != 0) {
            LogUtils.debugTagged(TAG, adInfo.getTag() + ByteXorDecoder.decode(new byte[]{}, 48) + adInfo.getType());

            Runnable runnable;
            long delay;
            // Pending initialization takes priority over a configured delay. With delayLoadAdTime
            // = 3 and init pending, the call retries every 2000 ms until init finishes, then waits
            // 3000 ms, clears the delay and dispatches.
            if (baseInitAgent != null && !baseInitAgent.initialized) {
                delay = 2000;//2秒后重试
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadAD(adInfo);
                    }
                };
            } else {
                // Computed as int times 1000 before widening to long, so 5 seconds gives 5000 ms.
                delay = delayLoadAdTime * 1000;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before recursing so the re-entered loadAD dispatches instead of
                        // waiting again. The field is shared, so later loads also skip the delay.
                        // Loads posted during the wait already captured the full delay and each
                        // still wait it out.
                        delayLoadAdTime = 0;
                        loadAD(adInfo);
                    }
                };
            }

            // Returns at once; the ad is dispatched later by the posted runnable, not by this
            // call.
            HandlerUtils.postDelayed(runnable, delay);

            return;
        }

        // The message agent serves several types, and two different strings both reach
        // loadTemplateAd; only the first equal branch runs.
        if (type.equals(ByteXorDecoder.decode(new byte[]{}, 160))) {
            if (baseMsgAgent != null) baseMsgAgent.loadAd(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 177))) {
            if (baseSplashAgent != null) baseSplashAgent.loadSplash(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 69))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.loadInterstitial(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 58))
                || type.equals(StringDecoder.decode(new byte[]{}, 96))) {
            if (baseMsgAgent != null) baseMsgAgent.loadTemplateAd(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 20))) {
            if (baseBannerAgent != null) baseBannerAgent.loadBanner(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 73))) {
            if (baseMsgAgent != null) baseMsgAgent.loadFeedAd(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 18))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.loadFullScreenAd(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 19))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.loadRewardVideo(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 71))) {
            if (baseMsgAgent != null) baseMsgAgent.loadNativeAd(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 226))) {
            if (baseMsgAgent != null) baseMsgAgent.loadDrawAd(adInfo);
        } else {
            // An unrecognised type is reported with an empty first argument and is never
            // dispatched.
            adInfo.reportError("", StringDecoder.decode(new byte[]{}, 237));
        }
    }

    public void loadAndShowAD(AdInfo adInfo) {

    }

    /**
     * Only five types have a close branch; any other type, even one loadAD can dispatch, is
     * reported as an error here.
     */
    public void closeAD(AdInfo adInfo) {
        LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 41) + adInfo.getType());
        String type = adInfo.getType();
        if (type.equals(StringDecoder.decode(new byte[]{}, 231))) {
            if (baseBannerAgent != null) baseBannerAgent.closeBanner(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 215))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.closeInterstitial(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 56))) {
            // closeSplash takes no AdInfo, so the splash agent closes its current splash whatever
            // adInfo is passed.
            if (baseSplashAgent != null) baseSplashAgent.closeSplash();
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 87))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.closeRewardVideo(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 95))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.closeFullScreenAd(adInfo);
        } else {
            adInfo.reportError("", StringDecoder.decode(new byte[]{}, 88));
        }

    }

    public void openAD(final AdInfo adInfo, final ViewHost stringDecoderCallback) {
        LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 118) + adInfo.getType());

        String type = adInfo.getType();

        // Matching this type on purpose keeps it out of the error branch while opening nothing.
        // Only the banner and splash branches receive the ViewHost.
        if (type.equals(StringDecoder.decode(new byte[]{}, 163))) {
            // this type has nothing to open here
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 95))) {
            if (baseBannerAgent != null) baseBannerAgent.showBanner(adInfo, stringDecoderCallback);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 119))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.showInterstitial(adInfo);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 152))) {
            if (baseSplashAgent != null) baseSplashAgent.showSplash(adInfo, stringDecoderCallback);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 31))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.showRewardVideo(adInfo);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 111))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.showFullScreenAd(adInfo);
        } else {
            adInfo.reportError("", ByteXorDecoder.decode(new byte[]{}, 4));
        }
    }

    public void clearTimeOutAd(AdInfo adInfo) {
        LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 231) + adInfo.getType());
        String type = adInfo.getType();
        BaseAgent agent;
        // Eight type strings map to the message agent. The chosen agent's clearTimeout is keyed by
        // the payload, not by the AdInfo.
        if (type.equals(StringDecoder.decode(new byte[]{}, 12))
                || type.equals(StringDecoder.decode(new byte[]{}, 69))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 169))
                || type.equals(StringDecoder.decode(new byte[]{}, 150))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 69))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 213))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 139))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 204))) {
            agent = baseMsgAgent;
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 22))) {
            agent = baseBannerAgent;
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 196))
                || type.equals(ByteXorDecoder.decode(new byte[]{}, 116))) {
            agent = baseIntersitialAgent;
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 99))) {
            agent = baseSplashAgent;
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 150))) {
            agent = baseRewardVideoAgent;
        } else {
            adInfo.reportError("", StringDecoder.decode(new byte[]{}, 1));
            return;
        }
        // A known type whose agent was never assigned returns quietly, unlike an unknown type,
        // which is reported.
        if (agent == null) {
            return;
        }
        agent.clearTimeout(adInfo.getPayload());
    }

    public void openSplash(String adunitId, String adSourceId, String payload, String json) {
        if (baseSplashAgent != null) {
            // Hands the splash agent the current init agent before opening, so it sees the same
            // initialization state that loadAD checks.
            baseSplashAgent.initAgent = baseInitAgent;
            baseSplashAgent.openSplash(adunitId, adSourceId, payload, json);
        } else {
            // With no splash agent the request is only logged; no error reaches the caller.
            LogUtils.debug(TAG, StringDecoder.decode(new byte[]{}, 248));
        }
    }

    /**
     * Default returns null, so callers must handle the case where an adapter has no native ad.
     */
    public NativeAdImpl getNativeAd(AdInfo adInfo) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Default false means the back press is not consumed by this adapter.
     */
    public boolean onBackPressed() {
        return false;
    }
}
