/*
 * A lazily created singleton that owns one controller per vivo ad kind and routes each AdInfo to
 * one of them. It picks the controller by comparing the AdInfo type string with constants from
 * StringDecoder and ByteXorDecoder. Requests that come in before the vivo SDK reports a successful
 * init are held back, splash requests in splashParam and the others in adParamMap keyed by
 * position id, and the init success callback replays them. init also forwards resume, pause and
 * destroy of the AdSdkHolder activity to the controllers. init must run before the other methods,
 * which use the controller fields.
 */
package ad.interstitial.control;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.StringConfig;
import ad.manager.ViewHost;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.vivo.ad.helper.AdSdkInitializer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo 广告管理类
 */
public class VivoAdManager {
    /**
     * Prefix put in front of every log message written by this class.
     */
    public static String TAG = StringDecoder.decode(new byte[]{}, 91);
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static VivoAdManager mInstance;
    private final int RESUME = 1;//界面的状态

    /**
     * One splash request made before the SDK finished init. A second early request replaces it,
     * and the init success callback clears it after replaying it.
     */
    private AdInfo splashParam;

    private boolean isFirstSplash = true;

    /**
     * Each controller field stays null until init creates it.
     */
    private BannerAdManager mVivoAgent;

    private VivoSplashLoader mVivoSplashAgent;

    private NativeExpressAdController mVivoNativeMAgent;

    private FloatIconAdController mVivoIconAgent;

    private VivoNativeAgent mVivoNativeAgent;

    private InterstitialAdController mVivoPlaqueAgent;//插屏

    // SDK 未初始化时缓存的广告请求
    private Map<String, AdInfo> adParamMap = new HashMap<>();

    private RewardVideoController mVivoVideoAgent;

    public static VivoAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager();
        }

        return mInstance;
    }

    /**
     * The caller does not say which kind of ad timed out, so every controller is asked. The shown
     * controllers do nothing for ids they hold nothing for, and for interstitial and reward ads
     * only removeAd runs, without releasing the AdInfo.
     */
    public void clearTimeOutAd(AdInfo loadParam) {
        mVivoAgent.clearTimeOutAd(loadParam);
        mVivoSplashAgent.clearTimeOutAd(loadParam);
        mVivoNativeAgent.clearTimeOutAd(loadParam);
        mVivoNativeMAgent.clearTimeOutAd(loadParam);
        mVivoIconAgent.clearTimeOutAd(loadParam);
        mVivoPlaqueAgent.removeAd(loadParam);
        mVivoVideoAgent.removeAd(loadParam);
    }

    /**
     * 关闭广告
     */
    public void closeAD(AdInfo param) {
        String type = param.getType();
        // Logs the type and id of the ad being closed.
        Log.i(ByteXorDecoder.decode(new byte[]{}, 107), TAG + ByteXorDecoder.decode(new byte[]{}, 182) + type + StringDecoder.decode(new byte[]{}, 210) + param.getId());
        // Types that match no branch are ignored here, so nothing is closed for them through this
        // method.
        if (type.equals(ByteXorDecoder.decode(new byte[]{}, 222))) {
            mVivoAgent.closeBanner(param);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 112))
                || type.equals(StringDecoder.decode(new byte[]{}, 176))) {
            // Two type strings share the interstitial controller, whose releaseAd destroys the SDK
            // ad and releases the AdInfo.
            mVivoPlaqueAgent.releaseAd(param);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 14))) {
            mVivoVideoAgent.finishRewardAd(param);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 50))) {
            mVivoIconAgent.closeIconAd(param);
        }
    }

    /**
     * Creates all seven controllers before doing anything else, because the lifecycle and init
     * callbacks below call into them. It always returns true.
     */
    public boolean init() {
        mVivoAgent = new BannerAdManager();
        mVivoNativeAgent = new VivoNativeAgent();

        mVivoNativeMAgent = new NativeExpressAdController();

        mVivoIconAgent = new FloatIconAdController();
        mVivoSplashAgent = new VivoSplashLoader();
        mVivoPlaqueAgent = new InterstitialAdController();
        mVivoVideoAgent = new RewardVideoController();

        Application application = AdSdkHolder.getInstance().getApplication();
        // Events from activities other than the one held by AdSdkHolder are ignored; only resume,
        // pause and destroy of that activity are forwarded.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (AdSdkHolder.getInstance().getActivity() == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (AdSdkHolder.getInstance().getActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (AdSdkHolder.getInstance().getActivity() == activity) {
                    onDestroy();
                }
            }
        });

        AdSdkInitializer.getInstance().setInitCallback(new AdSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                // The splash request held back is replayed first, with the splash loader when its
                // type matches the constant and with the native express controller otherwise.
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getType(), StringDecoder.decode(new byte[]{}, 155))) {
                        mVivoSplashAgent.loadSplash(splashParam.getPosId(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }
                    // Cleared so that a later success callback does not load the same splash a
                    // second time.
                    splashParam = null;
                }

                // Each queued request goes back through loadAD and from there to its controller.
                for (Map.Entry<String, AdInfo> entry : adParamMap.entrySet()) {
                    AdInfo info = entry.getValue();
                    if (info != null) {
                        loadAD(info);
                    }
                }

                // The queue is emptied after the replay, so each held-back request is loaded once.
                adParamMap.clear();
            }
        });
        return true;
    }

    public void initSDK(StringConfig _config) {
        // Init starts only when the SDK has not already succeeded; its result arrives through the
        // callback set in init.
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            String appId = _config.getAppId();
            AdSdkInitializer.getInstance().init(AdController.getDefault().getApplication(), appId);
        }
    }

    /**
     * 加载广告
     */
    public void loadAD(AdInfo param) {
        if (param == null) {
            return;
        }
        // Queued by posId, so two requests for the same position made before init keep only the
        // later one.
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            // SDK 未初始化，先缓存，初始化成功后再加载
            Log.i(StringDecoder.decode(new byte[]{}, 38), TAG + ByteXorDecoder.decode(new byte[]{}, 9) + param.getType());
            adParamMap.put(param.getPosId(), param);
            return;
        }
        String type = param.getType();
        Log.i(ByteXorDecoder.decode(new byte[]{}, 35), TAG + ByteXorDecoder.decode(new byte[]{}, 158) + type);
        // This one type is marked loaded and announced at once, without any SDK call.
        if (type.equals(ByteXorDecoder.decode(new byte[]{}, 229))) {
            param.markLoaded();
            param.notifyLoaded();
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 87))) {
            // Banner requests go to BannerAdManager, which stores the ad until openAD shows it.
            mVivoAgent.loadBanner(param);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 119))
                || type.equals(StringDecoder.decode(new byte[]{}, 86))
                || type.equals(StringDecoder.decode(new byte[]{}, 213))) {
            // Three type strings share the native agent.
            mVivoNativeAgent.loadAD(param);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 162))
                || type.equals(StringDecoder.decode(new byte[]{}, 222))) {
            // Two type strings share the native express controller.
            mVivoNativeMAgent.loadMsg(param);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 198))
                || type.equals(StringDecoder.decode(new byte[]{}, 81))) {
            // Two type strings share the interstitial controller, matching the two used in closeAD
            // and openAD.
            mVivoPlaqueAgent.loadInterstitialAd(param);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 92))) {
            mVivoVideoAgent.loadRewardAd(param);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 116))) {
            mVivoIconAgent.loadIconAD(param);
        }
    }

    public boolean onBackPressed() {
        // True while a reward video is playing; the caller can use it to hold back the back press.
        return mVivoVideoAgent.shouldBlockClose();
    }

    /**
     * Only the native and icon controllers take part in destroy; the others are not told.
     */
    public void onDestroy() {

        mVivoNativeAgent.onDestroy();

        mVivoIconAgent.onDestroy();
    }

    public void onPause() {
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 9), TAG + StringDecoder.decode(new byte[]{}, 103));

        // The reward and native express controllers only log on pause; the splash and native
        // agents get their own pause calls.
        mVivoVideoAgent.pauseVideo();
        mVivoSplashAgent.onPause();

        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    /**
     * Resumes the same four controllers that onPause pauses, in the same order.
     */
    public void onResume() {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 181), TAG + ByteXorDecoder.decode(new byte[]{}, 4));

        mVivoVideoAgent.resumeVideo();
        mVivoSplashAgent.onResume();

        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    /**
     * 显示广告
     */
    public void openAD(AdInfo param, ViewHost viewHost) {
        String type = param.getType();
        // Logs the type and id of the ad about to be shown.
        Log.i(ByteXorDecoder.decode(new byte[]{}, 210), TAG + ByteXorDecoder.decode(new byte[]{}, 81) + type + ByteXorDecoder.decode(new byte[]{}, 165) + param.getId());
        if (type.equals(ByteXorDecoder.decode(new byte[]{}, 238))) {
            // For this type, loading and showing happen in one step, with the caller's ViewHost.
            mVivoSplashAgent.loadSplash(param.getPosId(), param, viewHost);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 40))) {
            mVivoNativeMAgent.openSplash(param, viewHost);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 193))) {
            mVivoAgent.openBanner(param, viewHost);
        } else if (type.equals(ByteXorDecoder.decode(new byte[]{}, 70))
                || type.equals(StringDecoder.decode(new byte[]{}, 13))) {
            // Interstitials are shown from the cache filled by loadAD; showCachedAd reports an
            // error when nothing is loaded.
            mVivoPlaqueAgent.showCachedAd(param, viewHost);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 62))) {
            // Reward videos need the ViewHost, since showRewardAd takes its Activity from it.
            mVivoVideoAgent.showRewardAd(param, viewHost);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 97))) {
            mVivoIconAgent.openIconAd(param, viewHost);
        }
    }

    /**
     * 开启开屏广告
     * 开屏可做SDK初始化检测
     */
    public void openSplash(AdInfo _params, String _key) {
        // Before the SDK is ready the request is stored, tagged with an extra and init is started
        // with the ad's own app id; the splash then loads from the init success callback.
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            this.splashParam = _params;
            this.splashParam.putExtra(ByteXorDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 227));
            AdSdkInitializer.getInstance().init(AdController.getDefault().getApplication(), _params.getAppId());
        } else if (TextUtils.equals(_params.getType(), StringDecoder.decode(new byte[]{}, 155))) {
            mVivoSplashAgent.loadSplash(_params.getPosId(), _params, null);
        } else {
            mVivoNativeMAgent.loadMsg(_params);
        }
    }

    public void openSplash(String posId, String appId, String type, String key) {
        // Builds the AdInfo from the raw strings through a map of six entries: the four arguments
        // plus two fixed pairs.
        HashMap<String, String> m = new HashMap<>();
        m.put(StringDecoder.decode(new byte[]{}, 181), posId);
        m.put(ByteXorDecoder.decode(new byte[]{}, 113), appId);
        m.put(StringDecoder.decode(new byte[]{}, 42), type);
        m.put(StringDecoder.decode(new byte[]{}, 143), key);
        m.put(ByteXorDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 37));
        m.put(StringDecoder.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 147));

        final AdInfo param = new AdInfo(m);
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            // The stored splash is replayed by the init callback, which chooses its loader by
            // type, not by key.
            this.splashParam = param;
            AdSdkInitializer.getInstance().init(AdController.getDefault().getApplication(), appId);
        } else {
            // Here the key, not the type, picks between the splash loader and the native express
            // controller.
            if (key.equals(ByteXorDecoder.decode(new byte[]{}, 53))) {
                mVivoSplashAgent.loadSplash(posId, param, null);
            } else {
                // Creates the native express controller on demand when init has not built it yet.
                if (mVivoNativeMAgent == null) {
                    mVivoNativeMAgent = new NativeExpressAdController();
                }

                mVivoNativeMAgent.loadMsg(param);
            }
        }
    }
}
