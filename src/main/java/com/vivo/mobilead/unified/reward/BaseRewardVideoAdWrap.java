/*
 * Reward video wrap on top of BaseAdWrap: materialLoad fetches materials and then either stops
 * early for items whose interact info has isZkUrl set, or, for items that AdItemDataUtil does not
 * class as old, waits for style and dynamic info. It then posts the third-party report and the
 * ready callbacks to the UI thread. For isZkUrl items, readiness arrives later through
 * zkDownLoadSuccess or zkDownLoadFailed. showAd registers the listeners and dynamic info with
 * RewardVideoCallbackManager under reqId, sets the shared RequestLimit playing flag and starts
 * RewardVideoActivity with the ad data in the intent. The listener setters must be called before
 * loading or showing, since every callback reads the fields at call time.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ZkActiveRequest;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StyleRequestTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

public class BaseRewardVideoAdWrap extends BaseAdWrap {
    private static final String TAG = null;
    public MediaListener mediaListener;
    public UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    private DynamicInfo mDynamicInfo;
    public boolean mZkDownLoadSuccess;

    public DynamicInfo getDynamicInfo() {
        return mDynamicInfo;
    }

    public BaseRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        // Fixed at 2 for every instance of this wrap, assigned once the base constructor has
        // returned.
        materialType = 2;
    }

    @Override
    public float styleScaleRatio() {
        return 1f;
    }

    @Override
    public int getOrientation() {
        // Only material types 44 and 45 take orientation from interact info: screenOrientation 2
        // gives landscape, and any other value or missing interact info gives portrait. All other
        // types defer to the base class.
        if (adItemData != null && (adItemData.getMaterialType() == 44 || adItemData.getMaterialType() == 45)) {
            if (adItemData.getInteractInfo() != null && adItemData.getInteractInfo().getScreenOrientation().intValue() == 2) {
                // 横屏
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            } else {
                // 竖屏
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        return super.getOrientation();
    }

    @Override
    public void callbackBidPriceError() {
        if (rewardVideoAdListener != null) {
            // Reported with code 402136, the same code showAd uses when the bid price check fails.
            rewardVideoAdListener.onAdFailed(new VivoAdError(402136, StringDecoder.decode(new byte[]{}, 132)));
        }
    }

    @Override
    public boolean materialLoad(long enableTime) {
        this.enableTime = enableTime;
        // 底部激活按钮
        downloadActiveView();
        ViewUtils.fetchMaterial(adItemData);
        // 判断是否是中控类型
        boolean isZk = adItemData.getInteractInfo() != null && adItemData.getInteractInfo().isZkUrl;
        // Returns without posting notifySuccess; for these items onAdReady comes from
        // zkDownLoadSuccess instead.
        if (isZk) {
            return true;
        }

        boolean isOld = AdItemDataUtil.isOldOfRewardVideo(adItemData);
        if (!isOld) {
            // The style task runs only above API 22 and when style data exists; otherwise
            // styleFuture is not assigned here.
            if (adItemData.getStyleData() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                styleFuture = WorkerThread.submitOnExecutor(StyleRequestTask.build().setAdItemData(adItemData).setOrientation(DensityUtils.getOrientation(context)));
            }
        }
        if (!isOld) {
            // Called even when no style task was submitted, so waitDynamicInfo may receive a null
            // styleFuture.
            mDynamicInfo = waitDynamicInfo(true, styleFuture, enableTime, materialLoadStart);
        }

        // Posted to the UI thread so onAdReady and onVideoCached run on the main thread, whatever
        // thread materialLoad ran on.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                thirdReport();
                notifySuccess();
            }
        });
        return true;
    }

    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.rewardVideoAdListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void notifySuccess() {
        // The ready time is recorded before any listener runs, so it is already set by the time
        // the callbacks fire.
        setAdReadyTime(System.currentTimeMillis());
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdReady();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void showAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        // A show request while another ad is playing is dropped without any callback.
        if (RequestLimit.from().isPlaying()) {
            return;
        }

        // In bid mode 2 the bidding price must lie in (0, price]. With price 100, a biddingPrice
        // of 0 or 120 fails with 402136, while 80 passes.
        if (adItemData.getBidMode() == 2 && (biddingPrice <= 0 || biddingPrice > adItemData.getPrice())) {
            ErrorHelper.rewardVideoError(rewardVideoAdListener, new VivoAdError(402136, StringDecoder.decode(new byte[]{}, 145)));
            return;
        }

        // Set before the activity starts; nothing in this class resets it.
        RequestLimit.from().setPlaying(true);
        String reqId = this.reqId;
        // Listeners and dynamic info go through the manager keyed by reqId rather than the intent,
        // and the same reqId is put into the intent extras.
        RewardVideoCallbackManager.from().putRewardVideoCallBack(reqId, rewardVideoAdListener);
        RewardVideoCallbackManager.from().putMediaListener(reqId, this.mediaListener);
        RewardVideoCallbackManager.from().putDynamicInfo(reqId, mDynamicInfo);
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        intent.putExtra(ByteXorDecoder.decode(new byte[]{}, 153), adItemData);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 86), adParams.getSourceAppend());
        intent.putExtra(StringDecoder.decode(new byte[]{}, 250), getReportAdType());
        intent.putExtra(ByteXorDecoder.decode(new byte[]{}, 99), adParams.getBackUrlInfo());
        intent.putExtra(StringDecoder.decode(new byte[]{}, 118), Utils.getProcessName(activity));
        intent.putExtra(StringDecoder.decode(new byte[]{}, 225), reqId);
        activity.startActivity(intent);
    }

    public void notifyFailed(@NonNull AdError adError) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onFailed(@NonNull final AdError error) {
        // Both steps run on the UI thread: base handling first, then the listener's onAdFailed.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseRewardVideoAdWrap.super.onFailed(error);
                notifyFailed(error);
            }
        });
    }

    @Override
    public int getAdType() {
        return 9;
    }

    @Override
    public String getReportAdType() {
        return ByteXorDecoder.decode(new byte[]{}, 198);
    }

    @Override
    public int getScreenWidth() {
        return DeviceInfo.getScreenWidth(context);
    }

    @Override
    public void zkDownLoadSuccess(ZkActiveRequest.ZkDataLoadResponse response) {
        // Set before notifySuccess so code reading mZkDownLoadSuccess inside onAdReady already
        // sees true.
        mZkDownLoadSuccess = true;
        notifySuccess();
    }

    @Override
    public void zkDownLoadFailed(DataLoadError error) {
        // Converts the load error into an AdError with its last two arguments null.
        notifyFailed(new AdError(error.getErrorCode(), error.getErrorMsg(), null, null));
    }
}
