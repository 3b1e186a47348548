/*
 * Static hub that routes ad, reward and purchase requests from the game to the ad libraries
 * through a Handler on the main looper. Callers post delayed messages by id, and the Handler then
 * loads, shows or hides ads, or refreshes them. Each scheduler removes pending messages with the
 * same id before posting, so only the latest request per id fires. initHandler must run first: it
 * sets the activity and handler that later calls read. State shared across calls is the show
 * positions in currentPos and interPos and the one pending rewardCallback.
 */
package app.dorbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import celb.BackgroundMusic;
import celb.utils.Constants;
import celb.utils.MLog;
import celb.work.ADType;
import celb.work.AdManager;
import celb.work.Adpos.AdTypeImpl;
import celb.work.SKUPlayerAcitvity;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.StringUtils;
import com.yyxx.buin.activity.MyMainActivity;
import com.yyxx.crglib.core.ResourceUtil;

import java.util.HashMap;

import ad.manager.HostAdManager;
import dorbelix.ads.AdProvider;
import dorbelix.ads.AdType;
import dorbelix.ads.PurchaseHelper;
import dorbelix.ads.RewardCallback;
import dorbelix.reward.RewardHelper;

public class GameAdManager {

    /**
     * Set by initHandler; showToast and the purchase dialog run against it.
     */
    public static Activity activity;
    /**
     * When null, every provider-backed call returns early or reports the ad as not ready.
     */
    public static AdProvider adProvider;
    public static Handler handler;
    public static int adsCtr = 1048044;
    public static PurchaseHelper purchaseHelper;
    public static RewardHelper rewardHelper;
    public static RewardCallback rewardCallback;
    /**
     * Source tag read when messages 114, 115 and 116 are handled, sent as "gameapi-" plus this
     * value.
     */
    public static String currentPos;

    /**
     * Placement that message 115 shows; read when the message is delivered, not when it is posted.
     */
    public static String interPos;

    static {
        new HashMap<>();
        currentPos = "";
        interPos = "intervalmainmenu";
    }

    /**
     * Does nothing until adProvider has been assigned.
     */
    public static void initProvider(Application application) {
        if (adProvider != null) {
            adProvider.init(application);
        }
    }

    /**
     * Checks the "dj_mfzs" placement, the same one that message 116 and showRewardAd show.
     */
    public static boolean isRewardVideoReady() {
        boolean videoReady = AdManager.instance().isVideoReady("dj_mfzs");
        MLog.info(GameAdManager.class.getSimpleName(), "isVideoReady for [dj_mfzs], return: " + videoReady);
        return videoReady;
    }

    public static void setAdsCtr(int num) {
        adsCtr = num;
        Log.e("Game_Debug", "ads_ctr " + adsCtr);
    }

    // Message ids 117-121 load the ads of the given type.
    public static int messageIdFor(AdType type) {
        switch (type) {
            case Banner:
                return 117;
            case Inter:
                return 118;
            case Native:
                return 119;
            case Video:
                return 120;
            // AdType.All lands here, so scheduleAdMessage(All) posts 121, and the handler turns
            // that into loadAd(All), which requests all four types.
            default:
                return 121;
        }
    }

    /**
     * Stores "1" under Constants.Keys with a save time of 5 seconds, so isKeyMissing turns true
     * again once that entry expires.
     */
    public static void markAdShown() {
        CacheDiskUtils.getInstance().put(Constants.Keys, "1", 5);
    }

    /**
     * Goes through postInterstitial, which also sets currentPos to "intervalmainmenu", and shows
     * the interstitial 500 ms later.
     */
    public static void resetMainMenuInterval() {

        interPos = "intervalmainmenu";

        int delayInMs = 500;
        postInterstitial("intervalmainmenu", delayInMs);
    }

    public static void showMainMenuInterstitial(String pos) {
        resetMainMenuInterval();
    }

    public static boolean isAdDisabled() {
        return false;
    }

    public static boolean isKeyMissing() {
        return StringUtils.isEmpty(CacheDiskUtils.getInstance().getString(Constants.Keys));
    }

    public static boolean isAdAvailable(AdType type) {
        if (isAdDisabled())
            return false;
        if (adProvider == null) {
            return false;
        }
        return adProvider.isReady(type);
    }

    /**
     * Message 290 calls this, and it posts 290 again, so once started the refresh repeats every
     * cooldown period.
     */
    public static void refreshAds() {
        refreshAdsInternal();
    }

    public static void refreshAdsInternal() {
        if (adProvider != null) {
            adProvider.refresh();
        }
        scheduleAdCheck();
    }

    public static void initHandler(Activity context) {
        activity = context;
        // Binding to the main looper makes every case below run on the UI thread, whatever thread
        // posted the message.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // load ads
                    case 117:
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                        // scheduleAdMessage puts the AdType in msg.obj, so all five ids share this
                        // one path.
                        loadAd((AdType) msg.obj);
                        break;
                    // hide the banner
                    case 2114:
                        // Hides the banner both through the host manager and, if a default SKU
                        // exists, through that SKU's banner implementation.
                        HostAdManager.getInstance().hideAd("banner");

                        if (AdManager.instance().getDefaultSKU() != null) {
                            AdTypeImpl adimpAD = AdManager.instance().getDefaultSKU().getAdTypeImpl(ADType.Banner);
                            if (adimpAD != null) {
                                adimpAD.hidden();
                            }
                            MLog.info(GameAdManager.class.getSimpleName(), "banners hidden is call ");
                        }
                        break;
                    // show the interstitial
                    case 115:
                        // Both fields are read now, so a later postInterstitial call made before
                        // delivery changes which placement shows.
                        AdManager.instance().showPosAds(interPos, "gameapi-" + currentPos);
                        break;
                    // show the banner
                    case 114:
                        AdManager.instance().showPosAds("banner", "gameapi-" + currentPos);
                        break;
                    // show the reward video
                    case 116:
                        AdManager.instance().showPosAds("dj_mfzs", "gameapi-" + currentPos);
                        markAdShown();
                        break;
                    case 1161:
                        displayAd(AdType.Native);
                        break;
                    case 110:
                        requestPurchase((String) msg.obj);
                        break;
                    case 290:
                        refreshAds();
                        break;
                }

            }
        };
        // Starts loading every ad type half a second after the handler exists.
        scheduleAdMessage(AdType.All, 500);
    }


    public static void requestAd(AdType type) {
        if (adProvider == null) {
            return;
        }

        // All is split into separate requests for Banner, Inter, Video and Native.
        if (type == AdType.All) {
            adProvider.requestAd(AdType.Banner);
            adProvider.requestAd(AdType.Inter);
            adProvider.requestAd(AdType.Video);
            adProvider.requestAd(AdType.Native);
        } else {
            adProvider.requestAd(type);
        }
    }

    /**
     * Returns without posting if initHandler has not run. Example: two calls for Banner 100 ms
     * apart with delay 500 leave only the second message, which fires 500 ms after it.
     */
    public static void scheduleAdMessage(AdType type, long delay) {
        if (handler == null)
            return;
        if (isAdDisabled()) {
            return;
        }
        Message message = new Message();
        message.what = messageIdFor(type);
        message.obj = type;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delay);
    }

    public static void loadAd(AdType type) {
        requestAd(type);
    }

    public static void showAd(AdType type) {
        if (isAdDisabled()) return;
        if (adProvider == null) {
            new StringBuilder().append("Attemt show Ads ").append(type.toString());
            return;
        }

        // If the ad is not ready, a load is requested instead; for Video the pending reward
        // callback is also failed, so the caller is not left waiting.
        if (isAdAvailable(type)) {
            adProvider.showAd(type);
        } else {
            adProvider.requestAd(type);
            if (type == AdType.Video) {
                onRewardFailed("暂无广告，请稍候再试！");
            }
        }
    }

    public static void displayAd(AdType type) {
        showAd(type);
    }

    public static void scheduleAdCheck() {
        if (handler == null)
            return;
        // Removing 290 first keeps a single pending refresh, however often this is called.
        long delay = getCooldownMillis();
        handler.removeMessages(290);
        handler.sendEmptyMessageDelayed(290, delay);
    }

    public static long getCooldownMillis() { // Cooldown
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        return 604800000L; // 7 days
    }

    /**
     * 商店物品id到支付类型的转换.
     *
     * @param itemId 商店物品id
     * @return 对应的支付类型
     */
    public static int itemIdToType(String itemId) {
        return 0;
    }

    public static void requestPurchase(String itemId) {
        showPurchase(itemId);
    }

    /**
     * 显示支付相关的弹窗
     *
     * @param itemId 商店物品id
     */
    public static void showPurchase(final String itemId) {
        if (purchaseHelper != null) {
            itemIdToType(itemId);
            throw null;
        } else {
            showPurchaseDialog(itemId);
        }
    }

    private static void showPurchaseDialog(final String itemId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("购买宝石");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemIdToType(itemId);
                throw null;
            }
        });
        builder.create().show();
    }

    /**
     * Returns early if the player activity or the music switch holder is unset. A MUSIC_SW value
     * of "1" (the default when absent, case-insensitive) shows the on icon and resumes music; any
     * other value shows the off icon and pauses.
     */
    public static void updateMusicIcon() {
        if (SKUPlayerAcitvity.sInstance == null)
            return;
        if (MyMainActivity.MusicSwIcon == null)
            return;
        int cid = ResourceUtil.getId(SKUPlayerAcitvity.sInstance, "music_icon");
        ImageView music_icon = (ImageView) MyMainActivity.MusicSwIcon.getView().findViewById(cid);
        String music_sw = CacheDiskUtils.getInstance().getString("MUSIC_SW", "1");
        if (music_sw.equalsIgnoreCase("1")) {
            music_icon.setImageResource(ResourceUtil.getDrawableId(SKUPlayerAcitvity.sInstance, "musicon"));
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).resumeBackgroundMusic();

        } else {
            music_icon.setImageResource(ResourceUtil.getDrawableId(SKUPlayerAcitvity.sInstance, "musicoff"));
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).pauseBackgroundMusic();
        }
    }

    /**
     * Unlike postInterWithPos, this does not check handler for null, so initHandler must already
     * have run.
     */
    public static void postInterstitial(final String param, Integer delay) {

        MLog.info("show postInter:", param);
        currentPos = param;

        interPos = param;
        handler.removeMessages(115);
        handler.sendEmptyMessageDelayed(115, delay);
    }

    /**
     * param chooses the placement and oldparam becomes the source tag; the delay is fixed at 500
     * ms.
     */
    public static void postInterWithPos(final String param, final String oldparam) {

        MLog.info("show postInter:", param);
        if (handler == null)
            return;
        currentPos = oldparam;

        interPos = param;
        handler.removeMessages(115);
        handler.sendEmptyMessageDelayed(115, 500);
    }

    /*
     * 播放奖励激励视频，播放结果通过回调返回.
     */
    public static void showRewardAd(RewardCallback cb, String pos) {
        // Shows the ad right away on the calling thread, not through the handler, and tags it with
        // pos without the "gameapi-" prefix that message 116 adds. Only one callback is kept, so a
        // second call replaces the first.
        currentPos = pos;
        rewardCallback = cb;
        markAdShown();
        AdManager.instance().showPosAds("dj_mfzs", pos);
    }

    /**
     * Both branches report success; when rewardHelper is set it is granted 0 first. Clearing the
     * callback makes any later success or failure a no-op until showRewardAd sets a new one.
     */
    public static void onRewardSuccess(final String msg) {
        if (rewardCallback != null) {
            if (rewardHelper != null) {
                rewardHelper.grant(0);
                rewardCallback.onReward(true, msg);
            } else {
                rewardCallback.onReward(true, msg);
            }
        }
        rewardCallback = null;
    }

    /**
     * Shows the toast even when no callback is pending, then reports failure once and clears the
     * callback.
     */
    public static void onRewardFailed(final String msg) {
        showToast(msg);
        if (rewardCallback != null) {
            rewardCallback.onReward(false, msg);
        }
        rewardCallback = null;
    }

    public static void showToast(final String msg) {
        // Needs activity to have been set by initHandler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextUtils.isEmpty(msg);
            }
        });
    }

    /**
     * Stores activateTime in adsCtr and, if a provider exists, shows its popup and restarts the
     * refresh cycle. The banner is scheduled for 30 × 1000 = 30,000 ms later whether or not a
     * provider exists.
     */
    public static void showPopupAd(Activity activity, int activateTime, boolean activateState) {
        setAdsCtr(activateTime);
        if (adProvider != null) {
            adProvider.showPopup(activity, activateTime, activateState);
            scheduleAdCheck();
        }
        scheduleBanner(30 * 1000);
    }

    public static void scheduleBanner(long activateTime) {
        if (handler == null) {
            return;
        }
        if (isAdDisabled())
            return;
        handler.removeMessages(114);

        handler.sendEmptyMessageDelayed(114, activateTime);
    }


    /**
     * Posts the hide-banner message 2114 after 500 ms. It is not gated by isAdDisabled, so hiding
     * still goes through.
     */
    public static void scheduleBannerCheck() {
        if (handler == null)
            return;
        handler.removeMessages(2114);
        handler.sendEmptyMessageDelayed(2114, 500);
    }
}
