/*
 * Runs a rewarded-video ad drawn from a dynamic virtual-view template. setData copies the ad
 * config, builds the view in renderView, hooks the MediaArea player to mMediaCallback and starts
 * playback, while RewardEndManager renders the end card and web content alongside it. Progress
 * callbacks decide when the reward is granted through onRewardVerify, when the close text appears
 * and when stalled playback is cut short. Clicks arrive through process, which receives template
 * action events and drops them while mEnableClick is false, or through the slide, shake and click
 * listener methods; both routes lead to JumpUtil.dealClick and a click report. Pause, resume,
 * dialogs and window focus share the flags mIsDialog, mIsError and mIsNeedRePlay, and every ending
 * goes through showEnd or closeVideo.
 */
package com.vivo.mobilead.unified.base.view.reward;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.dynamic.DynamicInteractionListener;
import com.vivo.mobilead.unified.base.dynamic.util.DynamicStyleUtil;
import com.vivo.mobilead.unified.base.dynamic.view.MediaArea;
import com.vivo.mobilead.unified.base.dynamic.view.NAnim;
import com.vivo.mobilead.unified.base.dynamic.view.NInstall;
import com.vivo.mobilead.unified.base.dynamic.view.NRating;
import com.vivo.mobilead.unified.base.dynamic.view.NStateImage;
import com.vivo.mobilead.unified.base.view.CloseDialog;
import com.vivo.mobilead.unified.base.view.CloseVideoRetainDialog;
import com.vivo.mobilead.unified.base.view.CustomToast;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.unified.base.view.reward.web.RewardEndManager;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebViewCallback;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AdDownloadComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DynamicRewardAdView extends IRewardAdView implements IEventProcessor, DynamicInteractionListener {

    public static final String TAG = null;
    private static final String VIDOE_COMPLETE_TOAST = null;
    /**
     * Root node of the playback layout, found by name in renderView. In this class visibility 1 is
     * passed to show a node and 2 to hide it; showEnd and hideHome hide this node while end or web
     * content is in front, and showHome brings it back.
     */
    public ViewBase mHomeLay;
    /**
     * Passed to JumpUtil.dealClick so that this view can take over web jumps. Smart H5 content is
     * preferred whenever mSmartH5 is set; otherwise the URL opens in a web view with playback not
     * yet finished (disable false, from 1).
     */
    private JumpUtil.JumpListener mJumpListener = new JumpUtil.JumpListener() {
        @Override
        public void globalJumpWeb(ADItemData adItemData) {
            if (mSmartH5) {
                showSmartH5(false, 1);
            } else {
                openUrlInWebView(false, 1);
            }
        }

        // Returns true when this view opened web content itself, and false to leave the jump to
        // the caller. With smart H5 on, the first branch always wins, so the later branches only
        // run for ads without smart H5.
        @Override
        public boolean jumpWeb(ADItemData adItemData, boolean jumpHybrid) {
            if (mSmartH5) {
                showSmartH5(false, 1);
                return true;
            } else if (adItemData.isH5Style()) {
                mJumpH5 = true;
                openUrlInWebView(false, 1);
                return true;
            } else {
                NormalAppInfo appInfo = adItemData.getNormalAppInfo();
                if (mSmartH5 && appInfo != null && appInfo.getJumpH5() == 1) {
                    showSmartH5(false, 1);
                    return true;
                } else if (appInfo != null && appInfo.getJumpH5() == 1 && adItemData.isH5Style() && !CommonHelper.isAppInstalled(mContext, appInfo.getAppPackage())) {
                    mJumpH5 = true;
                    openUrlInWebView(false, 1);
                    return true;
                }
            }
            return false;
        }
    };
    public String mAdReportType;
    public ADItemData mAdItemData;
    public NAnim mNAnim;

    /**
     * Last position and duration, in milliseconds, taken from onProgress. They are the fallbacks
     * that cancel, checkExposureTask and openUrlInWebView read once removeVideoView has set
     * mMediaArea to null.
     */
    public long mCurrentPos;
    public long mDuration;
    public MediaArea mMediaArea;
    public NInstall mAdBtn;
    public String mSourceAppend;
    public NStateImage mMuteStateImage;
    /**
     * Result of the most recent JumpUtil.dealClick in dynamicAdClick. It is attached to every
     * later click report, including the ones built in process and reportClickEvent.
     */
    public int mClickResponse;
    public MediaListener mMediaListener;
    public UnifiedVivoRewardVideoAdListener mRewardVideoAdListener;
    /**
     * Mute state. renderView and loadVideo apply it to the player, and the mute action in process
     * flips it and swaps the mute icon to match.
     */
    public boolean mIsMute = false;
    public RewardEndManager mRewardEndManager;
    /**
     * Set once showEnd runs. After that, back presses no longer show a toast.
     */
    private boolean mIsEndingShown = false;
    public int mRenderType;
    /**
     * Read in mJumpListener, showEnd and endClose to send both web jumps and the ending to
     * showSmartH5 instead of a plain web view or the end card.
     */
    private boolean mSmartH5 = false;  //是否需要商业化智能装H5
    public boolean isQuiteVideo;
    /**
     * True once the reward has been granted. Every grant path (onVideoStart, onProgress, cancel,
     * handReward) checks it and sets it before calling onRewardVerify, so the listener is told at
     * most once.
     */
    public volatile boolean mIsConfigVerify = false;
    public boolean mIsWebError = false;
    public boolean mIsComplete;
    /**
     * True while a dialog is on screen. resume returns at once while it is set, so playback stays
     * paused under the dialog.
     */
    public boolean mIsDialog;
    private int mMaterialType;
    private boolean mIsInteract;
    /**
     * Dialog shown when the user closes before the video may simply end. setData replaces the
     * default built in the constructor once the ad config is known.
     */
    private VDialog<ADItemData> mCloseDialog;
    public BackUrlInfo mBackUrlInfo;
    /**
     * Player callbacks set on the MediaArea in loadVideo. They drive click enabling, exposure and
     * start reports, reward timing, the close controls, stall detection and the move to the end
     * screen.
     */
    public IMediaCallback mMediaCallback = new IMediaCallback() {

        // Keeps the click re-enable runnable from being posted more than once when several
        // progress ticks fall inside the last 500 ms.
        public boolean mRun = false;

        public Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                enableClick();
            }
        };

        // Duration is only known once the player is prepared. The countdown is therefore computed
        // here and shown in full (0 seconds elapsed), and clicks blocked since setData are allowed
        // from this point.
        @Override
        public void onVideoPrepared() {
            calculationCountDown();
            updateReward(mCountDown, 0);
            enableClick();
        }

        @Override
        public void onRenderedFirstFrame() {
            // Only the first rendered frame is reported. The start-up delay falls back to 0 when
            // the player has already been removed.
            if (!mIsReportFirstFrame) {
                mIsReportFirstFrame = true;
                long startPlayDuration = null == mMediaArea ? 0 : mMediaArea.getStartPlayDuration();
                ReportUtil.reportVideoFirstFrame(mAdItemData, mSourceAppend, mAdReportType, "" + ParserField.MediaSource.VIVO, startPlayDuration, mVideoUrl);
            }
        }

        @Override
        public void onVideoStart() {
            if (mMediaArea != null) {
                mMediaArea.hidePreview();
            }
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
                mMediaListener.onVideoPlay();
            }
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onAdShow();
            }
            // A reward time of 0 seconds means the reward is granted as soon as playback starts,
            // not on a later progress tick.
            if (!mIsConfigVerify && mRewardSecond == 0) {
                mIsConfigVerify = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVerify();
                }
                showClose();
            }
            ReportUtil.reportVideoStartPlay(mAdItemData, mSourceAppend, mAdReportType, "" + ParserField.MediaSource.VIVO);
            // The internal start-play report above is sent on every start, while the third-party
            // start event is limited to the first one by mIsReport.
            if (!mIsReport) {
                mIsReport = true;
                ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.STARTPLAY, mSourceAppend);
            }

            showToast();
            // Starts the polling that sends the exposure report once the position is past 0.
            checkExposureTask();

        }

        @Override
        public void onVideoResume() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoPause() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoCompletion() {
            cancel();
        }

        @Override
        public void onVideoError(int reason, int extra, String desc) {
            // After an error the close path treats the ad as closable and opens the interrupt
            // dialog, and resume stops restarting the player. The last position is saved, and if
            // the network is down, mIsNeedRePlay marks the video for preparing again when the
            // network or window focus returns.
            mIsConfigClose = true;
            mIsError = true;
            enableClick();
            showClose();
            if (mMediaListener != null) {
                mMediaListener.onVideoError(new VivoAdError(com.vivo.mobilead.unified.base.config.Error.vivoVideoCodeConvert(reason), desc));
            }
            if (mMediaArea != null) {
                mCurrentPosition = mMediaArea.getLastCurrentPosition();
            }
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mIsNeedRePlay = true;
            }
            ReportUtil.reportAdShowFailed(mAdItemData, 1, mSourceAppend, mAdReportType);
        }

        @Override
        public void netWorkReceiver(int netWorkState) {
            // A nonzero state prepares the player again right away if the window has focus.
            // Otherwise it sets mIsNeedRePlay so that onWindowFocusChanged does it later.
            if (mMediaArea != null && netWorkState != 0) {
                if (mHasWindowFocus) {
                    mMediaArea.prepare();
                } else {
                    mIsNeedRePlay = true;
                }
            }
        }

        @Override
        public void onProgress(long current, long duration) {
            // In the last 500 ms clicks are blocked, then enabled again 500 ms later by mRunnable.
            // For example, with duration 15000 and current 14600 the gap is 400, so clicking is
            // turned off.
            mCurrentPos = current;
            mDuration = duration;
            if (duration - current <= 500) {
                unableClick();
                if (!mRun) {
                    mRun = true;
                    postDelayed(mRunnable, 500);
                }
            }
            // Stall check. mProgressTime counts ticks, and every mCloseLoad-th tick compares the
            // position with the one saved at the previous check. A move of less than 1000 ms
            // counts as stuck: the player is released, error 40221 is reported and the end screen
            // shows. mCloseLoad must be nonzero because it is the modulo divisor. Example: saved
            // 4100 and now 8200 gives a gap of 4100, so playback continues and 8200 is saved.
            mProgressTime++;
            if (mProgressTime % mCloseLoad == 0) {
                if (Math.abs(mLastPostition - current) < 1000) {
                    release();
                    if (mMediaListener != null) {
                        mMediaListener.onVideoError(new VivoAdError(40221, ByteXorDecoder.decode(new byte[]{}, 37)));
                    }
                    if (mMediaArea != null) {
                        mMediaArea.recordStuckTime();
                    }
                    showEnd(mAdItemData);
                    return;
                }
                mLastPostition = current;

            }
            // Seconds are truncated before comparing. With mRewardSecond 30, current 29999 gives
            // 29 and no reward yet, while 30000 gives 30 and grants the reward and shows the close
            // text.
            if (!mIsConfigVerify && (current / 1000) >= mRewardSecond) {
                mIsConfigVerify = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVerify();
                }
                showClose();
            }

            if (!mIsConfigVerify) {
                // The countdown only updates until the reward is granted. For example, mCountDown
                // 30 at current 12400 shows 18.
                updateReward(mCountDown, current / 1000);
            }

            // The close control appears once the position one second ahead passes mClosePercent of
            // the duration. With duration 20000 and 80 percent, current 15100 gives 16100/20000 =
            // 0.805, which is above 0.8. If the reward is not yet granted, the countdown stays
            // next to the close text.
            if (!mIsConfigClose && ((float) (current + 1000) / duration > (float) mClosePercent / 100f)) {
                mIsConfigClose = true;
                if (mIsConfigVerify) {
                    showClose();
                } else {
                    showRewardAndClose();
                }
            }
        }
    };
    /**
     * Raw screen coordinates of the last touch, written in dispatchTouchEvent and read by
     * adEndCardClick.
     */
    private CustomToast mCustomToast;
    private int mRawX;
    private int mRawY;
    private PrivacyPermissionDialog mDialog;
    private NativeText mRewardCountDownNText;
    private NativeText mRewardCloseNText;
    private NativeLine mRewardCloseDividerNImage;
    private String mVideoUrl;
    private Context mContext;
    private DynamicInfo mDynamicInfo;
    private boolean mIsClicked;  //统计是否点击
    private boolean mSmartH5LoadFinished = false;  //统计智能H5是否已加载完成
    private boolean mSmartH5LoadError = false; //统计智能H5是否已加载失败
    private boolean mIsError; //视频播放是否失败
    private boolean mIsConfigClose;
    private NativeImage mIndicatorNImage;
    private boolean mIsShowInteractive; //是否在播放中弹出过互动弹窗
    /**
     * Main-thread handler used to delay showing the smart H5 close button.
     */
    private Handler mUiHandler;
    /**
     * Defaults used when the ad has no AdConfig: reward after 30 seconds, close after 80 percent
     * of the duration, and a stall check every 5 progress ticks. setData overwrites all three from
     * the config.
     */
    private int mRewardSecond = 30;
    private int mClosePercent = 80;
    private int mCloseLoad = 5;
    private long mCurrentPosition;  //播放错误时，记录当前位置，用于切换网络后当前播放时间
    private boolean mIsNeedRePlay;  //播放错误时，是否需要重新播放
    /**
     * Count of progress ticks and the position saved at the last stall check, both used only by
     * onProgress.
     */
    private int mProgressTime;
    private long mLastPostition;
    /**
     * Updated in onWindowFocusChanged. netWorkReceiver uses it to choose between preparing now and
     * deferring.
     */
    private boolean mHasWindowFocus;
    /**
     * Reward countdown in whole seconds, set in calculationCountDown once the player is prepared.
     */
    private int mCountDown;
    private NativeImage mTagImage;
    private NativeText mTagTextNText;
    private boolean mIsShowPopWindowConfirm = true; //视频播放结束时是否弹出弹窗 关闭视频弹窗 跳转视频弹窗
    private long mH5CloseBtnDelayShowTime;  //H5中关闭按钮重新出现时间
    public int mVideoPolicy = 0;
    /**
     * process drops every template event while this is false. That covers the time from setData
     * until the player is prepared, and the last 500 ms of playback.
     */
    private boolean mEnableClick = false; //设置时间，判断是否可以点击
    /**
     * URL taken from the NAnim node in renderView and attached to show and click reports.
     */
    private String mButtonUrl;
    private boolean mEnableMuteClick = true;
    private boolean mIsReport;
    private boolean mCompletion = false;// 是否播放完成
    private boolean mJumpH5 = false; // 是否已经跳过h5页面
    /**
     * When the config turns this off, renderView stops the MediaArea from intercepting touches.
     */
    private boolean isTriggerClickAfterSlide = true;
    private boolean mIsReportFirstFrame;

    /**
     * Only stores the inputs and creates helpers; nothing is drawn until setData. Material type 45
     * marks interactive material, which changes how RewardEndManager's click and finish callbacks
     * are handled in setData. The close dialog built here is a default that setData may replace.
     */
    public DynamicRewardAdView(Context context, DynamicInfo dynamicInfo, int materialType) {
        super(context);
        this.mContext = context;
        this.mDynamicInfo = dynamicInfo;
        this.mMaterialType = materialType;
        this.mIsInteract = (materialType == 45);

        this.mCustomToast = new CustomToast(mContext);
        this.mCloseDialog = new CloseDialog(mContext);
        this.mRewardEndManager = new RewardEndManager(mContext);
        this.mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Empty on purpose; the view is built in setData through renderView.
     */
    @Override
    public void initView() {
    }

    /**
     * itemData must not be null, since its report type is read right away. Clicks are blocked
     * before the view is built and only enabled again by onVideoPrepared. RewardEndManager gets
     * its data before renderView because renderView calls its attach and render methods. The web
     * callback is set before renderWeb, so load results reach this view.
     */
    @Override
    public void setData(final ADItemData itemData, BackUrlInfo backUrlInfo, String sourceAppend, int renderType, int splashShakeAngle) {
        this.mAdItemData = itemData;
        this.mBackUrlInfo = backUrlInfo;
        this.mSourceAppend = sourceAppend;
        this.mAdReportType = itemData.getAdReportType();
        this.mRenderType = renderType;
        mSmartH5 = AdItemDataUtil.isSmartH5(itemData);


        if (mAdItemData != null) {
            if (mAdItemData.getAdConfig() != null && mContext != null) {
                // The retaining close dialog is used only when the click-reward style is 1 and the
                // content-incentive type is not 1; every other case gets the plain close dialog.
                if (mAdItemData.getAdConfig().getClickRewardStyleType() == 1 && mAdItemData.getAdConfig().getShowContentIncentiveAdType() != 1) {
                    mCloseDialog = new CloseVideoRetainDialog(mContext);
                } else {
                    mCloseDialog = new CloseDialog(mContext);
                }

            }
            if (mCloseDialog != null) {
                mCloseDialog.bindData(mAdItemData);
            }
        }


        unableClick();
        AdConfig adConfig = itemData.getAdConfig();
        if (adConfig != null) {
            // Bit 3 of the activity control sets isQuiteVideo. normalCloseClick uses it to finish
            // the Activity straight away after the reward, instead of moving to the end screen.
            isQuiteVideo = CommonHelper.getBit(adConfig.getActivityControl(), 3) == 1;
            mClosePercent = adConfig.getPlayPercentCloseBtn();
            mCloseLoad = adConfig.getVideoLoadCloseBtn();
            mIsShowPopWindowConfirm = adConfig.getPlayEndInteraction() == 2 ? true : false;
            mRewardSecond = adConfig.getIncentiveVideoGetRewardSec();
            mH5CloseBtnDelayShowTime = adConfig.getH5CloseBtnDelayShowTime();
            isTriggerClickAfterSlide = adConfig.isTriggerClickAfterSlide();
        }

        mRewardEndManager.setData(itemData, sourceAppend, backUrlInfo, renderType, splashShakeAngle);
        renderView(mAdItemData, null, mContext);

        mRewardEndManager.setSmartH5(mSmartH5);
        mRewardEndManager.setInteract(mIsInteract);
        // Bridges web events back into this view. onError sets mSmartH5LoadError, which
        // showSmartH5 reads to show the close button at once when loading failed.
        mRewardEndManager.setRewardWebViewCallback(new RewardWebViewCallback() {
            private boolean mReportLandingPage = false;

            @Override
            public void onProgress() {

            }

            @Override
            public void onClick(int areaNo, boolean landing, Constants.TriggerAction triggerAction) {
                // Only interactive material reports web clicks here. -999 fills the coordinate
                // fields because no touch position is known, and the click is tagged as scene 6.
                if (mIsInteract) {
                    Analysis analysis = new Analysis()
                            .setRawX(-999).setRawY(-999).setX(-999).setY(-999)
                            .setAngle(0).setSpeed(0)
                            .setScene(6)
                            .setBtnClickArea(1)
                            .setTriggerAction(triggerAction);
                    reportClickEvent(analysis, false, "", -1);

                    if (mRewardVideoAdListener != null) {
                        mRewardVideoAdListener.onAdClick();
                    }
                }
            }

            @Override
            public void onFinish(String url) {
                if (mIsInteract) {
                    mIsWebError = false;
                } else {
                    mSmartH5LoadFinished = true;
                    // The landing-page report is sent only once for each callback instance,
                    // however many pages finish loading.
                    if (!mReportLandingPage) {
                        ReportUtil.reportLandingPage(mAdItemData, ByteXorDecoder.decode(new byte[]{}, 95), sourceAppend, "");
                        mReportLandingPage = true;
                    }
                }
            }

            @Override
            public void onError() {
                mIsWebError = true;
                mSmartH5LoadError = true;
            }
        });
        mRewardEndManager.renderWeb();
    }

    /**
     * Shows a fixed message when the video starts. It does nothing if the toast helper is missing.
     */
    public void showToast() {
        if (mCustomToast == null) {
            return;
        }
        mCustomToast.showToast(StringDecoder.decode(new byte[]{}, 126));
    }

    /**
     * Polls on a single background thread every 100 ms, starting at once, until the position is
     * above 0. It then sends the exposure report and shuts the executor down. release also shuts
     * it down if playback ends first.
     */
    private void checkExposureTask() {
        mExecutorService = new ScheduledThreadPoolExecutor(1);
        mExecutorService.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                int currentPosition = mMediaArea == null ? (int) mCurrentPos : mMediaArea.getCurrentPosition();

                if (currentPosition > 0) {
                    reportShowEvent();
                    mExecutorService.shutdown();
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the dynamic-ad exposure report, the third-party show event and the app-store broadcast
     * together.
     */
    private void reportShowEvent() {
        ReportUtil.dynamicReportAdShow(mAdItemData, mSourceAppend, mAdReportType, "" + ParserField.MediaSource.VIVO, 1, mButtonUrl);
        ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.SHOW, mSourceAppend);
        AppStoreBroadcast.send();
    }

    /**
     * Runs when playback completes. It grants the reward if progress never did, reports the final
     * position against the duration (using the cached values if the player is gone), sends the
     * third-party play-end event once through mIsComplete, then releases and shows the end screen.
     * mIsComplete later affects the result reported by closeVideo and openUrlInWebView.
     */
    public void cancel() {
        if (!mIsConfigVerify) {
            mIsConfigVerify = true;
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVerify();
            }
            showClose();
        }

        if (mMediaListener != null) {
            mMediaListener.onVideoCompletion();
        }

        int currentPosition = mMediaArea == null ? (int) mCurrentPos : mMediaArea.getCurrentPosition();
        int duration = mMediaArea == null ?
                (int) mDuration : mMediaArea.getDuration();
        ReportUtil.reportVideoPlay(mAdItemData, currentPosition,
                duration, 1, mSourceAppend, mAdReportType);
        if (!mIsComplete) {
            mIsComplete = true;
            ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.PLAYEND, mSourceAppend);
        }

        release();
        showEnd(mAdItemData);
    }

    /**
     * After the reward, only the close text stays: the countdown and divider are hidden. The
     * visibility checks avoid setting a value the node already has.
     */
    public void showClose() {
        if (mRewardCountDownNText != null && mRewardCountDownNText.getVisibility() != 2) {
            mRewardCountDownNText.setVisibility(2);
        }
        if (mRewardCloseDividerNImage != null && mRewardCloseDividerNImage.getVisibility() != 2) {
            mRewardCloseDividerNImage.setVisibility(2);
        }
        if (mRewardCloseNText != null && mRewardCloseNText.getVisibility() != 1) {
            // 显示文字关闭
            mRewardCloseNText.setVisibility(1);
        }
    }

    /**
     * Used when closing is allowed before the reward. It shows the countdown, divider and close
     * text together.
     */
    public void showRewardAndClose() {
        if (mRewardCountDownNText != null && mRewardCountDownNText.getVisibility() != 1) {
            mRewardCountDownNText.setVisibility(1);
        }
        if (mRewardCloseDividerNImage != null && mRewardCloseDividerNImage.getVisibility() != 1) {
            mRewardCloseDividerNImage.setVisibility(1);
        }
        if (mRewardCloseNText != null && mRewardCloseNText.getVisibility() != 1) {
            mRewardCloseNText.setVisibility(1);
        }
    }

    /**
     * Always shows the close text. The divider is shown only when the countdown is also visible,
     * so it never stands alone.
     */
    public void showJustClose() {
        if (mRewardCloseNText != null) {
            mRewardCloseNText.setVisibility(1);
        }
        if (mRewardCountDownNText != null
                && mRewardCountDownNText.getVisibility() == 1
                && mRewardCloseDividerNImage != null
                && mRewardCloseDividerNImage.getVisibility() != 1) {
            mRewardCloseDividerNImage.setVisibility(1);
        }
    }

    @Override
    public void onBackPressed() {
        showBackPressedToast();
    }

    /**
     * The message depends on whether a close control is visible in the player or in the end
     * content. No toast is shown once the end screen is up.
     */
    public void showBackPressedToast() {
        if (!mIsEndingShown && getContext() != null) {
            showToast(isCloseShown() ? ByteXorDecoder.decode(new byte[]{}, 36)
                    : ByteXorDecoder.decode(new byte[]{}, 148));
        }
    }

    /**
     * Checks the player's close text first, then asks RewardEndManager about the close control in
     * the end or web content.
     */
    private boolean isCloseShown() {
        if (mRewardCloseNText != null && mRewardCloseNText.getVisibility() == 1) {
            return true;
        }
        if (mRewardEndManager.isCloseShown()) {
            return true;
        }
        return false;
    }

    private void unableClick() {
        mEnableClick = false;
    }

    private void enableClick() {
        mEnableClick = true;
    }

    /**
     * Pauses both the player and the end or web content, whichever is active.
     */
    @Override
    public void pause() {
        if (mMediaArea != null) {
            mMediaArea.pause();
        }
        mRewardEndManager.pause();
    }

    /**
     * Does nothing while a dialog is open or after a playback error. A pending replay releases the
     * player and prepares it again at the saved position. Then only the content in front is
     * resumed: the player, or RewardEndManager once the end content is shown.
     */
    @Override
    public void resume() {
        if (mIsDialog) {
            return;
        }
        if (mIsError) {
            return;
        }
        MediaArea video = mMediaArea;
        if (mIsNeedRePlay) {
            if (video != null) {
                mIsNeedRePlay = false;
                video.release();
                video.prepare(mCurrentPosition);
            }
        }

        if (!mRewardEndManager.isEndShown()) {
            if (video != null) {
                video.resume();
            }
        } else {
            mRewardEndManager.resume();
        }
    }

    /**
     * Reports the largest angle, speed and slide distance seen by the interaction animation, or 0
     * when there is none. It then releases the player and tears down the end content and the
     * template.
     */
    @Override
    public void destroy() {
        double maxAngle = 0;
        double maxSpeed = 0;
        double maxSlideDistance = 0;
        if (mNAnim != null) {
            maxAngle = mNAnim.getMaxAngle();
            maxSpeed = mNAnim.getMaxSpeed();
            maxSlideDistance = mNAnim.getMaxSlideDistance();
        }
        ReportUtil.reportAdOver(mAdItemData, mSourceAppend, maxAngle, maxSpeed, maxSlideDistance);

        release();
        mRewardEndManager.destroy();
        if (mDynamicInfo != null) {
            mDynamicInfo.destroy();
        }
    }

    /**
     * Coordinates are stored after normal dispatch, so a handler run during this dispatch still
     * sees the previous event's values.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handledEvent = super.dispatchTouchEvent(event);
        mRawX = (int) event.getRawX();
        mRawY = (int) event.getRawY();
        return handledEvent;
    }

    /**
     * Acts only while the hosting Activity is alive and not finishing. dfrom 2 marks a button
     * click. The click goes through JumpUtil with the given listener so web jumps can be taken
     * over, and is then reported with an empty button URL.
     */
    private void adClick(Analysis analysis, boolean isAutoDownload, int areaName, JumpUtil.JumpListener jumpListener) {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            boolean isClickButton = analysis.dfrom == 2;
            analysis.setSourceAppend(mSourceAppend)
                    .setAdType(mAdReportType)
                    .setBackUrlInfo(mBackUrlInfo)
                    .setInterfaceVersion(1)
                    .setRenderType(mRenderType)
                    .setBtnClick(isClickButton);
            JumpUtil.dealClick(context, mAdItemData, analysis, jumpListener);
            reportClickEvent(analysis, isAutoDownload,
                    "", areaName);
        }
    }

    // 上报点击事件，和动态广告做了区分
    public void reportClickEvent(Analysis analysis, boolean isAutoDownload, String buttonUrl, int areaName) {
        ShakeData shakeData = new ShakeData(mAdItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);
        ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.CLICK,
                analysis.rawX, analysis.rawY, analysis.x, analysis.y,
                -999, -999, -999, -999,
                shakeData, mSourceAppend, analysis.triggerAction);
        ADItemData adItemData = mAdItemData;
        Map<String, String> extendParams = new HashMap<>();

        if ((areaName == 3 || areaName == 4 || areaName == 505 || areaName == 503) && adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getClickRewardStyleType() == 1) {
            List<RetentionPopWinStyleConfig> styleConfigs = adItemData.getAdConfig().getClickRewardStyleList();
            if (styleConfigs != null && styleConfigs.size() > 0) {
                RetentionPopWinStyleConfig styleConfig = styleConfigs.get(0);
                if (styleConfig != null) {
                    int showTime = styleConfig.getTriggeringBehavior();
                    if (areaName == 505 || areaName == 503) {
                        if (showTime >= 10) {
                            extendParams.put(StringDecoder.decode(new byte[]{}, 195), String.valueOf(10));
                        }
                    } else if (showTime > 0) {
                        extendParams.put(StringDecoder.decode(new byte[]{}, 191), String.valueOf(showTime));
                    }
                }
            }
        }

        // Areas 505 and 503 also add a flag with value 0 or 1, so reports can tell the two apart.
        if (areaName == 505) {
            extendParams.put(ByteXorDecoder.decode(new byte[]{}, 34), String.valueOf(0));
        } else if (areaName == 503) {
            extendParams.put(StringDecoder.decode(new byte[]{}, 56), String.valueOf(1));
        }

        analysis.setClickResponse(mClickResponse)
                .setSourceAppend(mSourceAppend)
                .setAdType(mAdReportType)
                .setInterfaceVersion(1);

        ReportUtil.reportVideoAdClick(mAdItemData, -1, analysis, "" + ParserField.MediaSource.VIVO,
                isAutoDownload, buttonUrl, -999, extendParams);
    }

    public void closeClick() {
        normalCloseClick();
    }

    /**
     * With isQuiteVideo, closing after the reward finishes the Activity, and closing before it
     * pauses and shows the interrupt dialog. Otherwise, closing after the reward goes to the end
     * screen. Before the reward, the dialog appears only when the close was unlocked by progress
     * or by an error; if not, playback is dropped and the end screen shows.
     */
    private void normalCloseClick() {
        if (isQuiteVideo) {
            if (mIsConfigVerify) {
                closeVideo();
            } else {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
                showInterruptDialog();
            }
        } else {
            if (mIsConfigVerify) {
                release();
                showEnd(mAdItemData);
                return;
            }
            if (mIsConfigClose || mIsError) {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
                showInterruptDialog();
            } else {
                release();
                showEnd(mAdItemData);
            }
        }
    }

    public void hideHome() {
        if (mHomeLay != null) {
            mHomeLay.setVisibility(2);
        }
    }

    public void showHome() {
        if (mHomeLay != null) {
            mHomeLay.setVisibility(1);
        }
    }

    /**
     * The flag must be cleared before resume, because resume returns early while it is set.
     */
    public void dialogHide() {
        mIsDialog = false;
        resume();
    }

    /**
     * Sets the flag before pausing so that any resume call made while the dialog is up does
     * nothing.
     */
    public void dialogShow() {
        mIsDialog = true;
        pause();
    }

    private void closeVideo() {
        closeVideo(false);
    }

    /**
     * Tells the listener the ad closed and reports the close. The position is 0 once the player
     * has been removed. A normal close reports with reason code 7. An end close uses code 16 and
     * picks a result string that depends on whether playback completed without error. The player
     * is released before the hosting Activity finishes.
     */
    public void closeVideo(boolean isEnd) {
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClose();
        }

        final int position = mMediaArea == null ? 0 :
                mMediaArea.getCurrentPosition();

        if (!isEnd) {
            ReportUtil.reportAdClosed(mAdItemData, mSourceAppend, mAdReportType, 1,
                    position, 7);
        } else {
            String reportResult = StringDecoder.decode(new byte[]{}, 185);
            if (mIsComplete && !mIsError) {
                reportResult = StringDecoder.decode(new byte[]{}, 158);
            }

            ReportUtil.reportAdClosed(mAdItemData, mSourceAppend, mAdReportType, -1,
                    position, 16, reportResult, -1, null);
        }

        release();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Area IDs map to actions: 501 and 504 close the ad, 502 resumes, 505 is an ending-area click
     * and 503 an ending-button click. The show and dismiss listeners pause and resume playback
     * around the dialog. Because mIsDialog is still set while the dialog shows, the resume from
     * area 502 returns early.
     */
    public void showInterruptDialog() {
        // 弹出关闭弹窗
        mCloseDialog.setAreaClickListener(new DialogAreaClickListener() {
            @Override
            public void onAreaClickListener(int areaId, CoordinateInfo coordinateInfo, Constants.TriggerAction triggerAction) {
                final ADItemData adItemData = mAdItemData;
                switch (areaId) {
                    case 504:
                        if (adItemData != null) {
                            dialogNewCloseClick();
                        }
                        break;
                    case 505:
                        if (adItemData != null) {
                            endingClick(coordinateInfo.getX(), coordinateInfo.getY(), areaId, adItemData, triggerAction);
                        }
                        break;
                    case 502:
                        resume();
                        break;
                    case 503:
                        if (adItemData != null && coordinateInfo != null) {
                            endingBtnClick(coordinateInfo.getX(), coordinateInfo.getY(), areaId, adItemData, triggerAction);
                        }
                        break;
                    case 501:
                        closeVideo();
                        break;
                    default:
                        break;
                }
            }
        });
        mCloseDialog.setDismissListener(dismissListener);
        mCloseDialog.setShowListener(showListener);

        mCloseDialog.show();
    }

    public void dialogNewCloseClick() {
        closeVideo();
    }


    /**
     * Area 505 goes through adClick with the jump listener and also grants the reward if it is
     * still pending. Any other area is treated as an end-card body click. onAdClick fires in every
     * case.
     */
    public void endingClick(int x, int y, int areaId, ADItemData adItemData, Constants.TriggerAction triggerAction) {
        boolean isAutoDownload = AdDownloadComplianceUtil.isEndingCardAutoDownload(adItemData);
        if (areaId == 505) {
            adClick(new Analysis()
                            .setAutoDownload(isAutoDownload)
                            .setScene(4)
                            .setDfrom(1)
                            .setBtnClickArea(1)
                            .setX(x)
                            .setY(y)
                            .setTriggerAction(triggerAction)
                    , false, areaId, mJumpListener);
            handReward();
        } else {
            adEndCardClick(new Analysis()
                    .setAutoDownload(isAutoDownload)
                    .setScene(4)
                    .setDfrom(1)
                    .setBtnClickArea(1)
                    .setX(x)
                    .setY(y)
                    .setTriggerAction(triggerAction));
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }
    }


    /**
     * Area 503 is handled like area 505 in endingClick. Any other area is reported as an end-card
     * button press, with dfrom and click area 2.
     */
    public void endingBtnClick(int x, int y, int areaId, ADItemData adItemData, Constants.TriggerAction triggerAction) {
        boolean isAutoDownload = AdDownloadComplianceUtil.isEndingCardBtnAutoDownload(adItemData);
        if (areaId == 503) {
            adClick(new Analysis()
                            .setX(x)
                            .setY(y)
                            .setScene(4)
                            .setDfrom(1)
                            .setBtnClickArea(1)
                            .setTriggerAction(triggerAction)
                            .setAutoDownload(isAutoDownload)
                    , false, areaId, mJumpListener);
            handReward();
        } else {
            adEndCardClick(new Analysis()
                    .setX(x)
                    .setY(y)
                    .setScene(4)
                    .setDfrom(2)
                    .setBtnClickArea(2)
                    .setTriggerAction(triggerAction)
                    .setAutoDownload(isAutoDownload));
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }
    }

    /**
     * Grants a pending reward and shows the close text. It returns true only when the reward was
     * granted in this call and a listener was there to receive it; it returns false when the
     * reward was already granted.
     */
    private boolean handReward() {
        if (!mIsConfigVerify) {
            mIsConfigVerify = true;
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVerify();
                showClose();
                return true;
            }
            showClose();
        }
        return false;
    }

    /**
     * Uses the raw touch position from the last dispatch and zero speed and angle. dealClick gets
     * no jump listener, so web jumps are not taken over. Area -2 keeps reportClickEvent from
     * adding any of its extra fields.
     */
    private void adEndCardClick(Analysis analysis) {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            boolean isClickButton = analysis.dfrom == 2;
            analysis.setSourceAppend(mSourceAppend)
                    .setAdType(mAdReportType)
                    .setBackUrlInfo(mBackUrlInfo)
                    .setInterfaceVersion(1)
                    .setRenderType(mRenderType)
                    .setRawX(mRawX).setRawY(mRawY)
                    .setSpeed(0).setAngle(0)
                    .setBtnClick(isClickButton);
            JumpUtil.dealClick(context, mAdItemData, analysis);
            reportClickEvent(analysis, false, StringDecoder.decode(new byte[]{}, 254), -2);
        }
    }

    /**
     * mCompletion is true only when smart H5 was opened as the ending. In that case, or without
     * smart H5, this closes the ad with an end report. Otherwise the smart H5 page was opened
     * during playback by a click, so the animation, player and home layout come back and the web
     * content is hidden. Failures are logged, not thrown.
     */
    public void endClose() {
        try {
            if (mCompletion || !mSmartH5) {
                if (mNAnim != null) {
                    mNAnim.release();
                }
                closeVideo(true);
                ReportUtil.reportVideoRemove(mAdItemData, mSourceAppend);
            } else {
                if (mNAnim != null) {
                    mNAnim.resumeAnimation();
                }
                if (mMediaArea != null) {
                    mMediaArea.resume();
                }
                showHome();
                mRewardEndManager.hide();
            }
        } catch (Exception e) {
            VADLog.w(StringDecoder.decode(new byte[]{}, 150), ByteXorDecoder.decode(new byte[]{}, 176) + e.getMessage());
        }
    }

    /**
     * adItemData must not be null. Without render HTML the player is removed first, and then smart
     * H5 opens as the ending (closeVideo true), an H5-style ad opens an external web view and
     * finishes, or the end card is shown in place and reported as a landing page. With render HTML
     * the page opens externally and the ad closes with a normal, non-end report.
     */
    private void showEnd(final ADItemData adItemData) {
        if (mNAnim != null) {
            mNAnim.release();
        }
        mIsEndingShown = true;
        if (TextUtils.isEmpty(adItemData.getRenderHtml())) {
            removeVideoView();
            if (mSmartH5) {
                showSmartH5(true, 2);
            } else if (adItemData.isH5Style()) {
                openUrlInWebView(true, 2);
                closeVideo(true);
            } else {
                if (mHomeLay != null) {
                    mHomeLay.setVisibility(2);
                }
                mRewardEndManager.showEndCard();
                ReportUtil.reportLandingPage(adItemData, StringDecoder.decode(new byte[]{}, 83), mSourceAppend, "");
            }
        } else {
            removeVideoView();
            Context context = getContext();
            CommonHelper.openUrlInWebView(context, adItemData, false, false, mBackUrlInfo, mSourceAppend, -1, 1, mRenderType, false, "", -1, false, 2);
            closeVideo();
        }
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        mRewardVideoAdListener = rewardVideoAdListener;
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mMediaListener = mediaListener;
    }

    /**
     * Finds template nodes by name, sets up the player, mute button, labels, tag, close controls,
     * install button and animation, and hands the same tree to RewardEndManager. Event
     * registration, adding the view and loading the video happen only when the template has a
     * VafContext. setData passes null params here, which leaves mVideoPolicy at 0.
     */
    private void renderView(ADItemData adItemData, AdParams params, Context context) {

        if (params != null) {
            mSourceAppend = params.getSourceAppend();
        }

        mVideoPolicy = params == null ? 0 : params.getVideoPolicy();
        View dynamicView = mDynamicInfo.getDynamicView();
        if (dynamicView instanceof IContainer) {
            IContainer container = (IContainer) dynamicView;
            ViewBase viewBase = container.getVirtualView();
            if (viewBase != null) {
                mHomeLay = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 15));
                if (mHomeLay != null) {
                    mHomeLay.setVisibility(1);
                }
                mRewardEndManager.attach(this, viewBase);

                ViewBase mediaArea = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 107));
                if (mediaArea instanceof MediaArea) {
                    mMediaArea = (MediaArea) mediaArea;
                    // The video size and IDs set here are set again in loadVideo just before
                    // playback starts.
                    mMediaArea.setEnableStuckSwitch(true);

                    Video video = adItemData.getVideo();
                    if (video != null) {
                        mMediaArea.setVideoWidth(video.getWidth());
                        mMediaArea.setVideoHeight(video.getHeight());
                    }
                    mMediaArea.setPuuid(adItemData.getPositionId());
                    mMediaArea.setReqId(adItemData.getRequestID());
                    if (!isTriggerClickAfterSlide) {
                        mMediaArea.setOnTouchListenerIntercept(false);
                    }
                    mMediaArea.setNeedLooper(true);
                    mMediaArea.setMute(mIsMute);
                }

                boolean showMuteBtn;
                // The mute button is shown only for native material mode 4; in every other mode it
                // is hidden.
                if (AdDataUtil.getNativeMaterialMode(adItemData) == 4) {
                    showMuteBtn = true;
                } else {
                    showMuteBtn = false;
                }

                ViewBase muteBtn = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 35));
                if (muteBtn instanceof NStateImage) {
                    mMuteStateImage = (NStateImage) muteBtn;
                    if (showMuteBtn) {
                        String unMuteIconUrl = mMuteStateImage.getState1Src();
                        String muteIconUrl = mMuteStateImage.getState2Src();
                        // If the template lacks either icon, both fall back to bundled assets. The
                        // bitmaps are swapped in only when both load. State 1 is shown while muted
                        // and state 2 while sound is on.
                        if (com.vivo.advv.TextUtils.isEmpty(unMuteIconUrl) || com.vivo.advv.TextUtils.isEmpty(muteIconUrl)) {
                            unMuteIconUrl = StringDecoder.decode(new byte[]{}, 239);
                            muteIconUrl = StringDecoder.decode(new byte[]{}, 140);
                        }

                        Bitmap unMuteBitmap = AssetsTool.getBitmap(context, unMuteIconUrl);
                        Bitmap muteBitmap = AssetsTool.getBitmap(context, muteIconUrl);
                        if (unMuteBitmap != null && muteBitmap != null) {
                            mMuteStateImage.setStateBitmaps(new Bitmap[]{unMuteBitmap, muteBitmap});
                        }

                        if (mIsMute) {
                            mMuteStateImage.showState1Src();
                        } else {
                            mMuteStateImage.showState2Src();
                        }
                    } else {
                        muteBtn.setVisibility(2);
                    }
                }
                renderTagAndDislike(viewBase, adItemData, context);
                renderRewardCloseAndCount(viewBase);
                renderFiveElement(viewBase, adItemData);
                renderRatingAndDownloadNum(viewBase, adItemData, context);
                mRewardEndManager.renderRatingAndDownloadNum(context);
                ViewBase viewBase1 = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 119));
                if (viewBase1 instanceof NInstall) {
                    mAdBtn = (NInstall) viewBase1;
                    mAdBtn.setText(adItemData);
                }
                mRewardEndManager.renderAdBtn();
                // The animation node gives the button URL used in reports. This view is set as its
                // interaction listener, so slides, shakes and clicks reach onSlide, onShake and
                // onClick.
                ViewBase nAnim = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 19));
                if (nAnim instanceof NAnim) {
                    mNAnim = (NAnim) nAnim;
                    mButtonUrl = mNAnim.getUrl();
                    mNAnim.setInteractionListener(this);
                    ViewBase effectView = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 225));
                    mNAnim.setAnimationRes(mAdItemData, effectView);
                }

            }
            if (mDynamicInfo != null) {
                VafContext vafContext = mDynamicInfo.getVafContext();
                if (vafContext != null) {
                    // Registering with event type 0 makes the template's action events arrive in
                    // process.
                    vafContext.getEventManager().register(0, this);
                    addView(dynamicView);

                    loadVideo(adItemData);
                }
            }
        }
    }

    /**
     * 设置倒计时 优先取视频时间和视频角标时间最小值
     */
    private void calculationCountDown() {
        // Example: a 15000 ms video with a 30 second reward time gives min(15, 30) = 15. If no
        // player was found, mCountDown stays 0.
        if (mMediaArea != null) {
            mCountDown = Math.min(mMediaArea.getDuration() / 1000, mRewardSecond);
        }
    }

    /**
     * The close text, divider and countdown all start hidden, and the progress callbacks reveal
     * them. A default close label is set only when the template gave none.
     */
    private void renderRewardCloseAndCount(ViewBase viewBase) {
        ViewBase view = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 232));
        if (view instanceof NativeText) {
            mRewardCloseNText = (NativeText) view;
            mRewardCloseNText.setVisibility(2);
            if (com.vivo.advv.TextUtils.isEmpty(mRewardCloseNText.getText())) {
                mRewardCloseNText.setText(StringDecoder.decode(new byte[]{}, 112));
            }
        }

        ViewBase lineView = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 121));
        if (lineView instanceof NativeLine) {
            mRewardCloseDividerNImage = (NativeLine) lineView;
            mRewardCloseDividerNImage.setVisibility(2);
        }

        view = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 3));
        if (view instanceof NativeText) {
            mRewardCountDownNText = (NativeText) view;
            mRewardCountDownNText.setVisibility(2);
        }
    }

    /**
     * With app info, the rating is clamped to the range 4 to 5: 3.2 becomes 4, 4.6 stays, 5.3
     * becomes 5. Text and the icon are filled only where the template left them empty. Without app
     * info, all five nodes are hidden, including the download-count label that is otherwise left
     * as it is.
     */
    private void renderRatingAndDownloadNum(ViewBase viewBase, ADItemData adItemData, Context context) {
        NormalAppInfo appInfo = adItemData.getNormalAppInfo();
        ViewBase downRatingView = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 138));
        ViewBase ratingTextView = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 183));
        ViewBase downloadNumTextView = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 74));
        ViewBase numTextView = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 209));
        ViewBase iconImageView = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 51));
        if (appInfo != null) {
            float rating = 5f;
            if (appInfo != null) {
                rating = appInfo.getScore();
                rating = rating < 4 ? 4 : rating;
                rating = rating > 5 ? 5 : rating;
            } else {
                rating = 4f;
            }
            if (downRatingView instanceof NRating) {
                ((NRating) downRatingView).setRating(rating);
            }
            if (ratingTextView instanceof NativeText) {
                NativeText nativeText = (NativeText) ratingTextView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(rating + "");
                }
            }

            if (numTextView instanceof NativeText) {
                NativeText nativeText = (NativeText) numTextView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    String numText = appInfo.getDownloadCount();
                    if (!com.vivo.advv.TextUtils.isEmpty(numText)) {
                        nativeText.setText(numText + StringDecoder.decode(new byte[]{}, 53));
                    }
                }
            }

            if (iconImageView instanceof NativeImage) {
                NativeImage nativeImage = (NativeImage) iconImageView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeImage.getSrc())) {
                    nativeImage.setImageDrawable(AssetsTool.getDrawable(context, ByteXorDecoder.decode(new byte[]{}, 88)), true);
                }
            }

        } else {
            if (downRatingView != null) {
                downRatingView.setVisibility(2);
            }
            if (ratingTextView != null) {
                ratingTextView.setVisibility(2);
            }
            if (downloadNumTextView != null) {
                downloadNumTextView.setVisibility(2);
            }
            if (numTextView != null) {
                numTextView.setVisibility(2);
            }
            if (iconImageView != null) {
                iconImageView.setVisibility(2);
            }
        }
    }


    /**
     * When the element check fails, all six nodes are hidden. Otherwise app info is assumed to be
     * present, and only empty nodes are filled. The size is divided by 1024 with integer division,
     * so 52300 gives 51.
     */
    private void renderFiveElement(ViewBase viewBase, ADItemData adItemData) {
        ViewBase appName = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 135));
        ViewBase versionName = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 42));
        ViewBase applyName = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 62));
        ViewBase privacyName = viewBase.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 106));
        ViewBase descName = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 116));
        ViewBase developerName = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 101));

        if (!FiveElementCheckUtil.shouldShowElement(adItemData)) {
            if (appName != null) {
                appName.setVisibility(2);
            }
            if (versionName != null) {
                versionName.setVisibility(2);
            }
            if (applyName != null) {
                applyName.setVisibility(2);
            }
            if (privacyName != null) {
                privacyName.setVisibility(2);
            }
            if (descName != null) {
                descName.setVisibility(2);
            }
            if (developerName != null) {
                developerName.setVisibility(2);
            }
        } else {
            NormalAppInfo appInfo = adItemData.getNormalAppInfo();

            if (appName instanceof NativeText) {
                NativeText view = (NativeText) appName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText(appInfo.getName());
                }
            }
            if (versionName instanceof NativeText) {
                NativeText view = (NativeText) versionName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText(ByteXorDecoder.decode(new byte[]{}, 51) + appInfo.getVersionName());
                }
            }
            if (applyName instanceof NativeText) {
                NativeText view = (NativeText) applyName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText((appInfo.getSize() / 1024) + StringDecoder.decode(new byte[]{}, 117));
                }
            }
            if (privacyName instanceof NativeText) {
                NativeText view = (NativeText) privacyName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText(ByteXorDecoder.decode(new byte[]{}, 67));
                }
            }

            if (descName instanceof NativeText) {
                NativeText view = (NativeText) descName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText(StringDecoder.decode(new byte[]{}, 208));
                }
            }

            if (developerName instanceof NativeText) {
                NativeText view = (NativeText) developerName;
                if (com.vivo.advv.TextUtils.isEmpty(view.getText())) {
                    view.setText(appInfo.getDeveloper());
                }
            }
        }
    }


    /**
     * Tag text and image are looked up only inside the tag area. When there is no logo bitmap, the
     * ad text is put in front of the tag, cut to 4 characters if Utils.checkCnString accepts it
     * and to 8 otherwise; for example, "abcdefghij" failing the check gives "abcdefgh" followed by
     * the tag.
     */
    private void renderTagAndDislike(ViewBase viewBase, ADItemData adItemData, Context context) {

        ViewBase tagAreaView = viewBase.findViewBaseByName(StringDecoder.decode(new byte[]{}, 199));
        if (null != tagAreaView) {
            ViewBase tagTextView = tagAreaView.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 45));
            if (tagTextView instanceof NativeText) {
                mTagTextNText = (NativeText) tagTextView;
            }
            ViewBase tagImageView = tagAreaView.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 247));
            if (tagImageView instanceof NativeImage) {
                mTagImage = (NativeImage) tagImageView;
            }
        }

        String userName = adItemData.getAdText();
        String tag = adItemData.getTag() == null ? "" : adItemData.getTag();
        Bitmap tagImage = MaterialHelper.from().getBitmap(adItemData.getAdLogo());
        if (tagImage == null && !TextUtils.isEmpty(userName)) {
            if (Utils.checkCnString(userName)) {
                userName = userName.length() > 4 ? userName.substring(0, 4) : userName;
            } else {
                userName = userName.length() > 8 ? userName.substring(0, 8) : userName;
            }
            tag = userName + tag;
        }
        renderTag(tag, tagImage);

        // The indicator must be visible for the feedback action in process to open its dialog.
        ViewBase indicatorView = tagAreaView == null ? null : tagAreaView.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 114));

        if (indicatorView instanceof NativeImage) {
            mIndicatorNImage = (NativeImage) indicatorView;
            if (com.vivo.advv.TextUtils.isEmpty(mIndicatorNImage.getSrc())) {
                mIndicatorNImage.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 204)), true);
            }
        }
        // The end content gets the same tag text and logo as the player.
        mRewardEndManager.renderTag(tag, tagImage);

    }

    /**
     * Without a bitmap the tag image is hidden, not left blank. Empty text leaves the template's
     * own text in place.
     */
    public void renderTag(String tag, Bitmap tagBitmap) {
        if (tagBitmap != null && mTagImage != null) {
            mTagImage.setBitmap(tagBitmap);
        } else if (tagBitmap == null && mTagImage != null) {
            mTagImage.setVisibility(2);
        }
        if (mTagTextNText != null && !TextUtils.isEmpty(tag)) {
            mTagTextNText.setText(tag);
        }
    }

    /**
     * After this mMediaArea is null, so position lookups elsewhere fall back to mCurrentPos and
     * mDuration, and pause and resume skip the player.
     */
    public void removeVideoView() {
        if (mMediaArea != null) {
            mMediaArea.release();
            mMediaArea.setVisibility(2);
            mMediaArea = null;
        }
    }


    /**
     * Negative values are ignored. Otherwise the countdown is shown with the remaining seconds
     * between a fixed prefix and suffix; for example, total 30 and current 12 show 18.
     */
    public void updateReward(long totalReward, long currentReward) {
        if (totalReward < 0 || currentReward < 0) {
            return;
        }
        if (mRewardCountDownNText != null) {
            if (mRewardCountDownNText.getVisibility() != 1) {
                mRewardCountDownNText.setVisibility(1);
            }
            mRewardCountDownNText.setText(StringDecoder.decode(new byte[]{}, 92) + (totalReward - currentReward) + StringDecoder.decode(new byte[]{}, 79));
        }
    }

    public void showToast(String info) {
        if (mCustomToast != null) {
            mCustomToast.showToast(info);
        }
    }

    public void cancelToast() {
        if (mCustomToast != null) {
            mCustomToast.cancel();
        }
    }

    /**
     * A slide keeps its touch coordinates and is passed on as a click through dynamicAdClick, with
     * the trigger action shown here.
     */
    @Override
    public void onSlide(ViewBase viewBase, boolean disable, String data, int actionSource, double range, int rawX, int rawY, int x, int y) {

        Analysis analysis = new Analysis()
                .setRawX(rawX).setRawY(rawY)
                .setX(x).setY(y)
                .setTriggerAction(Constants.TriggerAction.SHAKE);
        dynamicAdClick(null, analysis, data, mButtonUrl, mJumpListener);
    }

    /**
     * A shake has no touch point, so -999 fills every coordinate, and the click area comes from
     * the node that was shaken.
     */
    @Override
    public void onShake(ViewBase viewBase, ShakeData shakeData, boolean disable) {

        String data = DynamicStyleUtil.getClickArea(viewBase);

        Analysis analysis = new Analysis()
                .setRawX(-999).setRawY(-999)
                .setX(-999).setY(-999)
                .setTriggerAction(Constants.TriggerAction.SHAKE);
        dynamicAdClick(shakeData, analysis, data, mButtonUrl, mJumpListener);

    }

    @Override
    public void onClick(ViewBase viewBase, boolean disable, String data, int rawX, int rawY, int x, int y) {
        Analysis analysis = new Analysis()
                .setRawX(rawX).setRawY(rawY)
                .setX(x).setY(y)
                .setTriggerAction(Constants.TriggerAction.CLICK);

        dynamicAdClick(null, analysis, data, mButtonUrl, mJumpListener);
    }

    /**
     * onAdClick fires even when the Activity is finishing, but the jump and report happen only
     * while it is alive. mClickResponse is stored before the report, so dynamicReportClickEvent
     * includes the outcome of this click.
     */
    private void dynamicAdClick(ShakeData shakeData, Analysis analysis, String data, String buttonUrl, JumpUtil.JumpListener jumpListener) {
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            analysis.setScene(-1)
                    .setDfrom(-1)
                    .setSourceAppend(mSourceAppend)
                    .setAdType(mAdReportType)
                    .setBackUrlInfo(mBackUrlInfo)
                    .setInterfaceVersion(1)
                    .setRenderType(mRenderType)
                    .setBtnClick(false);

            mClickResponse = JumpUtil.dealClick(context, mAdItemData, analysis, jumpListener);

            dynamicReportClickEvent(shakeData, analysis,
                    data, "", -1, buttonUrl);
        }
    }

    /**
     * Sends the third-party click with the shake data, which is null for taps and slides. It then
     * sends the internal dynamic click report with the stored click response.
     */
    public void dynamicReportClickEvent(ShakeData shakeData, Analysis analysis, String data, String extendParams, int clickPercent, String buttonUrl) {
        ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.CLICK,
                analysis.rawX, analysis.rawY, analysis.x, analysis.y,
                -999, -999, -999, -999,
                shakeData, mSourceAppend, analysis.triggerAction);
        analysis.setSourceAppend(mSourceAppend)
                .setClickResponse(mClickResponse)
                .setAdType(mAdReportType)
                .setInterfaceVersion(1);

        ReportUtil.reportDynamicVideoAdClick(mAdItemData, analysis, data, "" + ParserField.MediaSource.VIVO, extendParams, clickPercent, buttonUrl);
    }


    /**
     * Returns false only for an incomplete event; every complete event is consumed. While clicks
     * are blocked, all actions are dropped, including mute and close. The first chain turns the
     * click action into a jump and reports any other non-empty action as a click without a jump.
     * The next chains handle feedback, which returns early, then play and pause, then mute, the
     * privacy dialogs, close and end close.
     */
    @Override
    public boolean process(EventData eventData) {
        if (eventData != null && eventData.mVB != null && eventData.mContainer != null) {
            if (!mEnableClick) {
                return true;
            }
            String action = eventData.mVB.getAction();
            int rawX = eventData.rawX;
            int rawY = eventData.rawY;
            int x = eventData.x;
            int y = eventData.y;

            VOpenLog.d(StringDecoder.decode(new byte[]{}, 31), ByteXorDecoder.decode(new byte[]{}, 158) + action + ByteXorDecoder.decode(new byte[]{}, 5) + eventData.mView.getVisibility() + StringDecoder.decode(new byte[]{}, 222) + eventData.mVB.decideFinalVisibility());

            if (StringDecoder.decode(new byte[]{}, 208).equals(action)) {
                boolean isAutoDownload = eventData.mVB.isAutoDL();
                String data = "";
                // Extra data comes from one field of the action's JSON parameter. Bad JSON is
                // logged and leaves the data empty rather than stopping the click.
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    String extraDataText = eventData.mVB.getActionParam();
                    if (!com.vivo.advv.TextUtils.isEmpty(extraDataText)) {
                        JSONObject extraDataJson = null;
                        try {
                            extraDataJson = new JSONObject(extraDataText);
                            data = JsonParserUtil.getString(StringDecoder.decode(new byte[]{43, 53, 102, 43, 110, 102, 97, 51, 120, 97, 68, 66, 10}, 152), extraDataJson);
                        } catch (Exception e) {
                            VADLog.w(ByteXorDecoder.decode(new byte[]{}, 110), "" + e.getMessage());
                            data = "";
                        }
                    }
                }
                dynamicAdClick(null, new Analysis().setAutoDownload(isAutoDownload)
                        .setRawX(rawX).setRawY(rawY)
                        .setX(x).setY(y)
                        .setTriggerAction(Constants.TriggerAction.CLICK), data, mButtonUrl, mJumpListener);
            } else if (!com.vivo.advv.TextUtils.isEmpty(action)) {
                eventData.mVB.isAutoDL();
                String data = "";
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    JSONObject extraDataJson = null;
                    try {
                        extraDataJson = new JSONObject(eventData.mVB.getActionParam());
                        data = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 164), extraDataJson);
                    } catch (Exception e) {
                        VADLog.w(ByteXorDecoder.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 44) + e.getMessage());
                        data = "";
                    }

                }
                Analysis analysis = new Analysis().setRawX(rawX).setRawY(rawY)
                        .setX(x).setY(y).setClickResponse(mClickResponse)
                        .setSourceAppend(mSourceAppend).setAdType(mAdReportType)
                        .setInterfaceVersion(1)
                        .setTriggerAction(Constants.TriggerAction.CLICK);

                ReportUtil.reportDynamicVideoAdClick(mAdItemData, analysis, data, "" + ParserField.MediaSource.VIVO, "", -1, mButtonUrl);
            }

            if (StringDecoder.decode(new byte[]{}, 197).equals(action)) {
                // Feedback opens only when the indicator is visible. Type 1, 2 or 3 picks centre,
                // bottom or top, and any other type keeps the centre. Parse errors keep centre and
                // offset 0. The dialog shares the pause and resume listeners with the close
                // dialog.
                if (mIndicatorNImage != null && mIndicatorNImage.getVisibility() == 1) {
                    int gravity = Gravity.CENTER;
                    float offset = 0;
                    if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                        try {
                            JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                            int type = JsonParserUtil.getInt(ByteXorDecoder.decode(new byte[]{}, 236), jsonObject);
                            switch (type) {
                                case 1:
                                    gravity = Gravity.CENTER;
                                    break;
                                case 2:
                                    gravity = Gravity.BOTTOM;
                                    break;
                                case 3:
                                    gravity = Gravity.TOP;
                                    break;
                                default:
                                    break;
                            }
                            offset = JsonParserUtil.getFloat(ByteXorDecoder.decode(new byte[]{}, 96), jsonObject);

                        } catch (Exception e) {
                            VADLog.w(ByteXorDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 47) + e.getMessage());
                        }
                    }

                    new FeedBackDialog.Builder(mContext).setAdItemData(mAdItemData)
                            .setSourceAppend(mSourceAppend)
                            .setShowListener(showListener)
                            .setDismissListener(dismissListener)
                            .showFeedback(gravity, offset);
                }
                return true;
            } else if (ByteXorDecoder.decode(new byte[]{}, 215).equals(action)) {
                ViewBase view = eventData.mContainer.getVirtualView();
                if (view != null) {
                    ViewBase mediaArea = view.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 246));
                    if (mediaArea instanceof MediaArea) {
                        ((MediaArea) mediaArea).start();
                    }
                }
            } else if (ByteXorDecoder.decode(new byte[]{}, 125).equals(action)) {
                ViewBase view = eventData.mContainer.getVirtualView();
                if (view != null) {
                    ViewBase mediaArea = view.findViewBaseByName(StringDecoder.decode(new byte[]{}, 67));
                    if (mediaArea instanceof MediaArea) {
                        ((MediaArea) mediaArea).pause();
                    }
                }
            }

            if (ByteXorDecoder.decode(new byte[]{}, 84).equals(action)) {
                // Each press flips mIsMute and applies it to the player found in the event's
                // container, then matches the icon: state 1 when muted, state 2 when not.
                if (!mEnableMuteClick) {
                    return true;
                }
                ViewBase view = eventData.mContainer.getVirtualView();
                if (view != null) {
                    ViewBase mediaArea = view.findViewBaseByName(ByteXorDecoder.decode(new byte[]{}, 62));
                    if (mediaArea instanceof MediaArea) {
                        mIsMute = !mIsMute;
                        ((MediaArea) mediaArea).setMute(mIsMute);
                        ViewBase muteBtn = view.findViewBaseByName(StringDecoder.decode(new byte[]{}, 111));
                        if (muteBtn instanceof NStateImage) {
                            NStateImage stateImage = (NStateImage) muteBtn;
                            if (mIsMute) {
                                stateImage.showState1Src();
                            } else {
                                stateImage.showState2Src();
                            }
                        }
                    }
                }
            } else if (StringDecoder.decode(new byte[]{}, 77).equals(action)) {
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
                showPrivacyDialog(1);
            } else if (StringDecoder.decode(new byte[]{}, 131).equals(action)) {
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
                showPrivacyDialog(0);
            } else if (ByteXorDecoder.decode(new byte[]{}, 33).equals(action)) {
                VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 187));
                closeClick();
            } else if (ByteXorDecoder.decode(new byte[]{}, 128).equals(action)) {
                VOpenLog.w(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 114));
                endClose();
            }

            return true;
        }
        return false;
    }

    /**
     * Shared by the close dialog and the feedback dialog. Playback pauses while either dialog is
     * shown and resumes when it is dismissed.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            dialogShow();
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            dialogHide();
        }
    };

    /**
     * Regaining focus prepares a deferred replay once, with no start position, unlike resume,
     * which prepares at the saved position.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mHasWindowFocus = hasFocus;
        if (hasFocus) {
            MediaArea video = mMediaArea;
            if (mIsNeedRePlay && video != null) {
                video.prepare();
                mIsNeedRePlay = false;
            }
        }
    }


    /**
     * Called from several ending paths and from destroy. It allows mute clicks, hides the toast,
     * releases the player and stops exposure polling; any failure while shutting the executor down
     * is ignored.
     */
    public void release() {
        mEnableMuteClick = true;
        cancelToast();
        if (mMediaArea != null) {
            mMediaArea.release();
        }
        try {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }
        } catch (Exception e) {

        }
    }

    private ScheduledExecutorService mExecutorService;

    /**
     * closeVideo true means playback is over: the player is not paused, and mCompletion makes
     * endClose finish the ad instead of returning to playback. With a positive delay, the close
     * button appears at once only if loading failed before finishing; otherwise it is hidden and
     * shown after the delay in seconds, for example 3 gives 3000 ms. With no delay it shows at
     * once.
     */
    private void showSmartH5(boolean closeVideo, int from) {
        try {
            mCompletion = closeVideo;
            if (!closeVideo) {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
            }
            if (mNAnim != null) {
                mNAnim.pauseAnimation();
            }
            if (mRewardEndManager != null) {
                if (mH5CloseBtnDelayShowTime > 0) {
                    if (!mSmartH5LoadFinished && mSmartH5LoadError) {
                        mRewardEndManager.showClose();
                    } else {
                        mRewardEndManager.hideClose();
                    }
                    hideHome();
                    mRewardEndManager.showWeb();
                    mRewardEndManager.setFrom(from);
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRewardEndManager.showClose();
                        }
                    }, mH5CloseBtnDelayShowTime * 1000);
                } else {
                    hideHome();
                    mRewardEndManager.showWeb();
                    mRewardEndManager.setFrom(from);
                    mRewardEndManager.showClose();
                }
            }
        } catch (Exception e) {
            VADLog.w(ByteXorDecoder.decode(new byte[]{}, 255), ByteXorDecoder.decode(new byte[]{}, 74) + e.getMessage());
        }
    }


    /**
     * Playback counts as finished only when the web view is not the ending (disable false) and the
     * video either errored or completed. The result string changes only for a completion without
     * error. The position falls back to the cached value once the player is gone.
     */
    private void openUrlInWebView(boolean disable, int from) {

        String reportResult = StringDecoder.decode(new byte[]{}, 214);
        boolean playFinished = !disable && (mIsError || mIsComplete);
        if (mIsComplete && !mIsError) {
            reportResult = StringDecoder.decode(new byte[]{}, 28);
        }

        int currentPosition = mMediaArea == null ? (int) mCurrentPos : mMediaArea.getCurrentPosition();
        CommonHelper.openUrlInWebView(mContext, mAdItemData, false,
                false, mBackUrlInfo, mSourceAppend, -1, 1,
                mRenderType, playFinished, reportResult, currentPosition, disable, from);
    }

    /**
     * A new dialog is built on every call. Its listener pauses playback while it shows and resumes
     * it after, through dialogShow and dialogHide. The from value is 1 or 0 depending on which
     * privacy action was tapped.
     */
    private void showPrivacyDialog(int from) {
        if (mAdItemData == null) {
            return;
        }
        mDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (mDialog != null && onDialogListener != null) {
            mDialog.setDialogListener(onDialogListener);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show(from);
        }
    }

    private PrivacyPermissionDialog.OnDialogListener onDialogListener = new PrivacyPermissionDialog.OnDialogListener() {
        @Override
        public void dismiss() {
            dialogHide();
        }

        @Override
        public void onShow() {
            dialogShow();
        }
    };

    /**
     * Playback starts only when there is a video URL and a player node. The callback is set before
     * prepare and start, so preparation and progress events reach mMediaCallback. mVideoUrl is
     * kept for the first-frame report.
     */
    private void loadVideo(ADItemData lastAdItemData) {

        Video video = lastAdItemData.getVideo();
        mVideoUrl = "";
        if (video != null) {
            // 设置视频资源
            mVideoUrl = video.getVideoUrl();
            final MediaArea mediaArea = mMediaArea;
            if (!TextUtils.isEmpty(mVideoUrl) && mediaArea != null) {
                mediaArea.setVideoWidth(video.getWidth());
                mediaArea.setVideoHeight(video.getHeight());
                mediaArea.setPuuid(lastAdItemData.getPositionId());
                mediaArea.setReqId(lastAdItemData.getRequestID());

                //设置静音状态
                mediaArea.setMute(mIsMute);
                mediaArea.setVideoUrl(mVideoUrl);
                mediaArea.setMediaCallback(mMediaCallback);
                mediaArea.prepare();
                mediaArea.start();
            }
        }
    }

}
