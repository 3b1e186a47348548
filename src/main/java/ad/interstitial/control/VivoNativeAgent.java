/*
 * Loads native ads through the SDK, caches their data and views per ad id, and manages one video
 * view's playback. loadAD may defer the first request until three seconds after SDK
 * initialisation; loadNativeAD then creates an AdListener that fills mNativeBeans. Later,
 * registerView wraps the caller's view in the SDK container and registers it for clicks and, for
 * video, for playback. The most recently registered video view is kept in tVideoView, which
 * onPause, onResume, onDestroy and closeMsg act on, and a lifecycle hook resumes it when the
 * activity captured during registration comes back.
 */
package ad.interstitial.control;

import ad.manager.AdController;
import ad.manager.AdInfo;
import app.core.ad.nativead.NativeAdImpl;
import app.bootstrap.AdSdkHolder;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.sdk.toast.ViewUtil;
import app.vivo.ad.helper.AdSdkInitializer;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.yh.emkp.vivo.R;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAgent {

    private static final String TAG = null;
    /**
     * Activity current at the last registerView; only a resume of this activity triggers onResume.
     */
    private Activity currentActivity;
    // 缓存的原生数据
    SparseArray<NativeAdImpl> mNativeBeans = new SparseArray<>();
    // 缓存的View对象
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * Requests whose video view was registered, keyed by ad id and removed on timeout.
     */
    private SparseArray<AdInfo> msgParams = new SparseArray<>();
    /**
     * Only one video view is tracked; registering a second video ad replaces the reference to the
     * first.
     */
    private NativeVideoView tVideoView;

    /**
     * Set from the class name of the container's first child after layout; when true, onResume
     * starts the video without pausing it first.
     */
    public boolean isQQVideo;
    /**
     * Makes the startup delay in loadAD apply to the first call only, even when that call is not
     * delayed.
     */
    private boolean isFirstTime = true;
    private int plaqueWidth = -1;


    public VivoNativeAgent() {
        registerCallback();
    }

    private void registerCallback() {
        AdSdkHolder.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Before any registration currentActivity is null, so resumes are ignored until a
                // view has been registered.
                if (currentActivity == null || currentActivity != activity) {
                    return;
                }
                onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    final void registerView(ViewGroup viewGroup, List<View> clickView, AdInfo info, ViewGroup.LayoutParams params, NativeAdImpl nativeAd) {

        // A NativeAdImpl without a stored response cannot be registered, so the request gets an
        // error and no view is moved.
        NativeResponse nativeResponse = (NativeResponse) nativeAd.getResponse();
        if (nativeResponse == null) {
            info.reportError(ByteXorDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 102), "", "");
            return;
        }
        currentActivity = AdController.getDefault().getCurrentActivity();
        VivoNativeAdContainer container = new VivoNativeAdContainer(AdSdkHolder.getInstance().getApplication());

        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        // With a parent, the container takes the view's place there, using the given params or
        // else the view's own, and the view goes inside it; without one, the view's children move
        // into the container, which becomes the view's only child, full width and centred.
        if (parent != null) {
            // 原始View集成在parent里面
            ViewGroup.LayoutParams lp = (params == null) ? viewGroup.getLayoutParams() : params;
            parent.removeView(viewGroup);
            parent.addView(container, lp);
            container.addView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            List<View> children = new ArrayList<>();
            List<ViewGroup.LayoutParams> l = new ArrayList<>();
            // Children and their params are collected before any removal, because removing while
            // iterating by index would shift the remaining children.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                children.add(v);
                l.add(viewGroup.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < children.size(); i++) {
                try {
                    View v = children.get(i);
                    viewGroup.removeView(v);
                    container.addView(v, l.get(i));
                } catch (Exception ex) {
                    LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 45), ByteXorDecoder.decode(new byte[]{}, 184) + ex.getMessage());
                }
            }
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            viewGroup.addView(container, params1);
        }
        // Only one material type takes the video path; all others register the container as both
        // the ad view and the click area.
        if (StringDecoder.decode(new byte[]{}, 23).equals(nativeAd.getMaterialType())) {
            NativeVideoView videoView = (NativeVideoView) nativeAd.getAdView();
            if (videoView != null) {
                tVideoView = videoView;
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so the class-name
                        // check runs once.
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View mediaView = container.findViewById(R.id.lj);
                        // Needs both a child in the container and a view with the given id;
                        // otherwise isQQVideo keeps its previous value.
                        if (container.getChildCount() > 0 && mediaView != null) {
                            ViewGroup adPlayer = (ViewGroup) container.getChildAt(0);
                            Class mediaViewClass = adPlayer.getClass();
                            String className = mediaViewClass.getName();
                            if (className.contains(ByteXorDecoder.decode(new byte[]{}, 194))) {
                                isQQVideo = true;
                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });
                msgParams.put(info.getId(), info);
                nativeResponse.registerView(container, container, videoView);
            } else {
                nativeResponse.registerView(container, container);
            }
        } else {
            // 设置广告可交互
            nativeResponse.registerView(container, container);
        }
    }

    /**
     * 超时后 移除超时的广告view和原生数据
     */
    public void clearTimeOutAd(AdInfo adInfo) {
        // Removes the ad's data, request entry and view from all three caches, detaching the view
        // from its parent before its entry is dropped.
        int adId = adInfo.getId();
        mNativeBeans.remove(adId);
        msgParams.remove(adId);
        ViewUtil.removeFromParent(mNativeViews.get(adId));
        mNativeViews.remove(adInfo.getId());
    }

    // 关闭时释放视频
    public void closeMsg(AdInfo adInfo) {
        // Pauses and then releases the tracked video and clears the reference, so later lifecycle
        // calls skip it.
        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 17));
        }
        isQQVideo = false;
    }

    /**
     * 加载广告数据
     */
    public void loadAD(AdInfo info) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 138) + info.getId() + ByteXorDecoder.decode(new byte[]{}, 15) + info.getType());
        // Only the very first call can be delayed: if initialisation was 1,200 ms ago, the load is
        // posted 1,800 ms later; with a gap of 3,000 ms or more, or of zero or less, it loads at
        // once.
        if (isFirstTime) {
            // 首次加载时，距初始化不足3秒则延迟到3秒后再加载
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 122), ByteXorDecoder.decode(new byte[]{}, 127));
            isFirstTime = false;
            long now = System.currentTimeMillis();
            long startTime = AdSdkInitializer.getInstance().getInitTime();
            long init2Now = now - startTime;
            if (init2Now < 3 * 1000 && init2Now > 0) {
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 93), ByteXorDecoder.decode(new byte[]{}, 216));
                        loadNativeAD(info);
                    }
                }, (3 * 1000 - init2Now));
                return;
            }
        }
        loadNativeAD(info);
    }


    public void loadNativeAD(AdInfo info) {
        // A request whose extra value matches the checked text is skipped entirely, so no listener
        // is created and no SDK call is made.
        if(TextUtils.equals(info.getExtra(ByteXorDecoder.decode(new byte[]{}, 122)), ByteXorDecoder.decode(new byte[]{}, 24))) {
            return;
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 150), ByteXorDecoder.decode(new byte[]{}, 126) + info.getId() + ByteXorDecoder.decode(new byte[]{}, 117) + info.getType());

        NativeAdParams build = new NativeAdParams.Builder(info.getPosId()).build();

        // A fresh AdListener per load ties the SDK's callbacks to this request and this agent.
        VivoNativeAd nativeAd = new VivoNativeAd(AdSdkHolder.getInstance().getActivity(), build, new AdListener(this, info));
        nativeAd.loadAd();
    }

    public void onDestroy() {
        if (tVideoView != null) {
            // Releases without clearing tVideoView, so the reference stays set.
            tVideoView.release();
            isQQVideo = false;
        }
    }

    public void onPause() {
        if (tVideoView != null) {
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 214), ByteXorDecoder.decode(new byte[]{}, 28));
            tVideoView.pause();
        }
    }

    public void onResume() {
        if (this.tVideoView != null) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 104) + isQQVideo);
            try {
                // When isQQVideo is false the video is paused before start; when true it is
                // started directly. Errors from either call are printed and ignored.
                if (!isQQVideo)
                    this.tVideoView.pause();
                this.tVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
