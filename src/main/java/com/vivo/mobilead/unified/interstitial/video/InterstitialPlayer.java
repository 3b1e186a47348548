/*
 * Full-screen video player view for interstitial ads. It is a black FrameLayout that stacks a
 * VideoView, a cover image and a close glyph, and on demand adds a bottom banner, a feedback tag,
 * an end card and an H5 light-component web view. Playback events, progress, clicks and closes all
 * go through one InterstitialMediaCallback set by the owner. A main-looper ticker reports progress
 * each second. start, pause, resume, completion, error, the end card and destroy remove any
 * pending tick before reposting, so only one is queued. mStarted and mLastPosition link onPause
 * and onResume, so playback resumes where it stopped.
 */
package com.vivo.mobilead.unified.interstitial.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.StyleData;
import com.vivo.ad.model.Video;
import com.vivo.ad.video.video.IFullEndView;
import com.vivo.ad.video.video.LandscapeFullEndView;
import com.vivo.ad.video.video.LandscapeFullEndViewNew;
import com.vivo.ad.video.video.PoriraitFullEndView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

public class InterstitialPlayer extends FrameLayout {

    private final Activity mActivity;
    private final String mSourceAppend;
    private final VideoView mVideoView;
    private final ImageView mPreview;
    /**
     * Bound to the main looper so that ticks run on the UI thread, where the VideoView is read.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ADItemData mAdItemData;
    private InterstitialMediaCallback mCallback;
    private DialogInterface.OnShowListener mFeedbackShowListener;
    private DialogInterface.OnDismissListener mFeedbackDismissListener;
    /**
     * While true, taps on the video are not reported as clicks; destroying the light components
     * sets it back to false.
     */
    private boolean mIntercept;
    private LightComponentsListener mLightComponentsListener;
    private CommonWebView mLightComponents;
    /**
     * Set by start() and cleared on completion or error; onResume restarts playback only while it
     * is true.
     */
    private boolean mStarted;
    /**
     * Position in milliseconds saved on pause and sought to on resume.
     */
    private int mLastPosition;

    /**
     * Reposts itself every second whatever the state, so only removeCallbacks stops it; a tick
     * while paused just reposts. Example: at a position of 7,400 ms, timeTick receives 7 because
     * of integer division.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null && mVideoView.isPlaying()) {
                mCallback.onProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
                mCallback.timeTick(mVideoView.getCurrentPosition() / 1000);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public InterstitialPlayer(Activity activity, String sourceAppend) {
        super(activity);
        mActivity = activity;
        mSourceAppend = sourceAppend;
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(activity);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mPreview = new ImageView(activity);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPreview.setVisibility(GONE);
        addView(mPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Close glyph at the top end; it only calls the callback and leaves teardown to the owner.
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onAdClose();
                }
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mCallback != null) {
                    mCallback.onVideoPrepared();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops ticking and clears mStarted so that a later onResume does not restart a
                // finished video.
                mHandler.removeCallbacks(mTicker);
                mStarted = false;
                if (mCallback != null) {
                    mCallback.onVideoCompletion();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Same cleanup as on completion, so a failed video is not restarted on resume.
                mHandler.removeCallbacks(mTicker);
                mStarted = false;
                if (mCallback != null) {
                    mCallback.onVideoError(what, extra, "");
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and fires no completion callback.
                return true;
            }
        });
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up counts as a click, reported as click area 3. The listener
                // consumes every event, so the VideoView's own touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP && !mIntercept && mCallback != null) {
                    mCallback.onAdClick(v, Analysis.defaultInit((int) event.getRawX(), (int) event.getRawY(),
                            (int) event.getX(), (int) event.getY(), false, Constants.TriggerAction.CLICK)
                            .setBtnClickArea(3), false, true);
                }
                return true;
            }
        });
    }

    /**
     * Sets the URI only when the item has a non-empty video URL; otherwise the URI must come from
     * setVideoUri. A null item throws.
     */
    public void setData(ADItemData adItemData) {
        mAdItemData = adItemData;
        Video video = adItemData.getVideo();
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            mVideoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        }
    }

    public void setVideoUri(String uri) {
        mVideoView.setVideoURI(Uri.parse(uri));
    }

    public void setCallback(InterstitialMediaCallback callback) {
        mCallback = callback;
    }

    public void setLightComponentsListener(LightComponentsListener listener) {
        mLightComponentsListener = listener;
    }

    /**
     * Hides the cover, starts playback and queues the first tick one second later. Any pending
     * tick is removed first, so repeated starts do not double the tick rate.
     */
    public void start() {
        mPreview.setVisibility(GONE);
        mVideoView.start();
        mStarted = true;
        mHandler.removeCallbacks(mTicker);
        mHandler.postDelayed(mTicker, 1000);
        if (mCallback != null) {
            mCallback.onVideoStart();
        }
    }

    /**
     * Shows the cover and makes a tap on it start playback.
     */
    public void showPreViews() {
        mPreview.setVisibility(VISIBLE);
        mPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    /**
     * Acts only while the video is playing, so a second pause, or a pause before start, leaves
     * mLastPosition unchanged.
     */
    public void onPause() {
        if (mVideoView.isPlaying()) {
            mLastPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mHandler.removeCallbacks(mTicker);
            if (mCallback != null) {
                mCallback.onVideoPause();
            }
        }
    }

    /**
     * Restarts only a video that was started and is not playing now, for example after onPause.
     * Completion and error clear mStarted, so those cases are skipped.
     */
    public void onResume() {
        if (mStarted && !mVideoView.isPlaying()) {
            mVideoView.seekTo(mLastPosition);
            mVideoView.start();
            mHandler.removeCallbacks(mTicker);
            mHandler.postDelayed(mTicker, 1000);
            if (mCallback != null) {
                mCallback.onVideoResume();
            }
        }
    }

    public void onDestroy() {
        // Removes the ticker before stopping playback so that no tick is left queued.
        mHandler.removeCallbacks(mTicker);
        mVideoView.stopPlayback();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    /**
     * Returns 2 for a portrait video, where width is less than height (e.g. 720x1280), and 1
     * otherwise, including when there is no video or no data.
     */
    public int getMaterialStyle() {
        Video video = mAdItemData == null ? null : mAdItemData.getVideo();
        return video != null && video.getWidth() < video.getHeight() ? 2 : 1;
    }

    /**
     * Builds the H5 widget once, on first request, and only when the style type is 1 and a widget
     * URL exists. Later calls return the cached view, or null if the conditions did not hold.
     */
    public Object getLightInteractiveComponents() {
        StyleData styleData = mAdItemData == null ? null : mAdItemData.getStyleData();
        if (mLightComponents == null && styleData != null && styleData.getShowStyleType() == 1
                && !TextUtils.isEmpty(styleData.getH5WidgetUrl())) {
            mLightComponents = ViewUtils.getLightInteractiveComponents(mActivity, mAdItemData,
                    styleData.getH5WidgetUrl(), mSourceAppend, mLightComponentsListener);
        }
        return mLightComponents;
    }

    public void showLightComponentsWebView() {
        // Adds the view only when it has no parent, since adding a view that already has a parent
        // throws IllegalStateException.
        if (mLightComponents != null && mLightComponents.getParent() == null) {
            addView(mLightComponents, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Also clears mIntercept so that video taps count as clicks again; afterwards
     * getLightInteractiveComponents may build a new widget.
     */
    public void destroyLightComponentsWebView() {
        mIntercept = false;
        if (mLightComponents != null) {
            removeView(mLightComponents);
            mLightComponents.destroy();
            mLightComponents = null;
        }
    }

    public void interceptAction(boolean intercept) {
        mIntercept = intercept;
    }

    /**
     * Needs setData first and returns without adding anything otherwise. Each call adds another
     * banner along the bottom, and button clicks are reported as click area 2.
     */
    public void showBottomBanner(String buttonText, PrivacyPermissionDialog.OnDialogListener dialogListener,
                                 String sourceAppend) {
        if (mAdItemData == null) {
            return;
        }
        LinearLayout banner = new LinearLayout(mActivity);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(mActivity, 8);
        banner.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mActivity);
        title.setTextColor(Color.BLACK);
        // The title is empty text when the item has no video.
        title.setText(mAdItemData.getVideo() == null ? "" : mAdItemData.getVideo().getTitle());
        banner.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        BtnAdInstallView button = new BtnAdInstallView(mActivity);
        button.setText(mAdItemData);
        if (!TextUtils.isEmpty(buttonText)) {
            button.setInstallText(buttonText);
        }
        button.setOnAWClickListener(new com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mCallback != null) {
                    mCallback.onAdClick(view, analysis.setBtnClickArea(2), false, false);
                }
            }
        });
        banner.addView(button);
        addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * Stops progress ticks, then overlays an end card chosen by layout. Orientation 1 gets the
     * portrait card. Otherwise portrait material gets the newer landscape card and all other
     * material the older one.
     */
    public void showEndView(Bitmap cover, Bitmap icon, String title, String desc, float score, String count,
                            ADItemData adItemData, String adLogo, String adText, String tag, boolean clickable,
                            boolean autoDownload, boolean buttonAutoDownload, String iconUrl) {
        mHandler.removeCallbacks(mTicker);
        IFullEndView endView;
        if (DensityUtils.getOrientation(mActivity) == 1) {
            endView = new PoriraitFullEndView(mActivity);
        } else if (getMaterialStyle() == 2) {
            endView = new LandscapeFullEndViewNew(mActivity);
        } else {
            endView = new LandscapeFullEndView(mActivity);
        }
        endView.setBg(cover);
        endView.setIcon(icon);
        endView.setTitle(title);
        endView.setDesc(desc);
        endView.setScore(score);
        endView.setScoreState(score > 0);
        endView.setDownloadCount(count);
        endView.setBtnText(adItemData);
        endView.setAdTag(adLogo, adText, tag);
        endView.setAppElement(adItemData, true, mSourceAppend);
        endView.setVideoEndViewECommerce(adItemData, mSourceAppend);
        com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener clickListener =
                new com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener() {
                    @Override
                    public void onClick(View view, Analysis analysis) {
                        if (mCallback != null) {
                            mCallback.onAdClick(view, analysis.setBtnClickArea(3), false, false);
                        }
                    }
                };
        // The background reports clicks only when clickable, while the button always does; both
        // report click area 3.
        if (clickable) {
            endView.setBgClick(clickListener);
        }
        endView.setBtnClick(clickListener);
        // Like the player's own close glyph, the end card's close only informs the callback.
        endView.setCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onAdClose();
                }
            }
        });
        addView(endView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFeedBackShowListener(DialogInterface.OnShowListener listener) {
        mFeedbackShowListener = listener;
    }

    public void setFeedBackDismissListener(DialogInterface.OnDismissListener listener) {
        mFeedbackDismissListener = listener;
    }

    /**
     * Needs setData. The feedback view takes whichever show and dismiss listeners are set at this
     * moment, so set them before calling.
     */
    public void showFeedbackTagNew() {
        if (mAdItemData == null) {
            return;
        }
        View tag = new UnifiedFeedBackView.BuilderNewFeedBack(mActivity, mAdItemData, mSourceAppend)
                .setOnShowListener(mFeedbackShowListener).setOnDismissListener(mFeedbackDismissListener).getView();
        addView(tag, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void showBackPressedToast() {
        Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Events the player reports to its owner; isVideoClick is true only for taps on the video
     * surface itself.
     */
    public interface InterstitialMediaCallback {
        void onAdClick(View view, Analysis analysis, boolean isAdClose, boolean isVideoClick);

        void onAdClose();

        void onVideoStart();

        void onRenderedFirstFrame();

        void onVideoError(int what, int extra, String message);

        void netWorkReceiver(int type);

        void onVideoPrepared();

        void onVideoCompletion();

        void onVideoPause();

        void onVideoResume();

        void onProgress(long position, long duration);

        void timeTick(int seconds);
    }
}
