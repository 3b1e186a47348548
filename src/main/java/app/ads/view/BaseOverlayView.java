/*
 * Abstract FrameLayout base for overlay views that show one native ad, with subclasses supplying
 * creation, rendering and binding through the abstract hooks. The constructor takes the
 * NativeAdImpl holder and its AdInfo as the controller. onAdBound renders only when a controller
 * exists and the view has no parent. A click posts a delayed open of the ad by id, and close tears
 * the view down, with mode 1 also notifying, reporting and releasing everything.
 */
package app.ads.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdInfo;
import ad.manager.AdRouter;
import ad.manager.ViewHost;
import app.core.ad.nativead.NativeAdImpl;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.AdViewHolder.AdViewHolderBuilder;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.sdk.toast.ViewUtil;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public abstract class BaseOverlayView extends FrameLayout implements AdListener {
    public AdViewHolderBuilder config;
    public boolean dismissed;
    public List<AdInfo> actions;
    public NativeAdImpl settings;
    public List<NativeAdImpl> items;
    /**
     * Taken from the holder at construction; while null, onAdBound only logs and onClick does
     * nothing. close(1) sets it back to null.
     */
    public AdInfo controller;
    public Bitmap bitmap;
    public Animator animator;
    /**
     * Emptied on every close, whatever the mode.
     */
    public List<View> childViews = new ArrayList<>();
    /**
     * Called at most once per close(1), which then drops the reference.
     */
    public CloseListener closeListener;

    public abstract void onLoad(ViewHost nativeAd);

    public abstract String getViewName();

    public abstract void setBitmap(Bitmap hashBitmap);

    /**
     * Reached only through onAdBound after its controller and parent checks pass.
     */
    public abstract void render(ViewHost nativeAd);

    public abstract void bind(AdViewHolder renderer);

    /**
     * Called from the superclass constructor, so it runs before any subclass field initializers or
     * constructor body.
     */
    public abstract void onCreateContent();

    public abstract void loadContent(ViewHost nativeAd, String tag);

    public abstract void attachView(View view);

    public abstract boolean isReady();

    /**
     * Delegates with null attributes, and through the next constructor with a default style of 0.
     */
    public BaseOverlayView(@NonNull Context context, NativeAdImpl contentHolder) {
        this(context, null, contentHolder);
    }

    public BaseOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdImpl contentHolder) {
        this(context, attrs, 0, contentHolder);
    }

    public BaseOverlayView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, NativeAdImpl contentHolder) {
        super(context, attrs, defStyleAttr);
        this.settings = contentHolder;
        // Without a holder that carries AdInfo, the controller stays null and onCreateContent is
        // skipped.
        if (settings != null && settings.getAdInfo() != null) {
            this.settings = contentHolder;
            this.controller = settings.getAdInfo();
            onCreateContent();
        }
    }


    @Override
    public void onAdBound(ViewHost nativeAd) {
        if (controller == null) {
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 17),
                    ByteXorDecoder.decode(new byte[]{}, 207));
            return;
        }
        // A view that already has a parent is not rendered again; the controller reports an error
        // instead, since Android rejects adding a child that already has a parent.
        if (getParent() != null) {
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 11),
                    StringDecoder.decode(new byte[]{}, 143) + this);
            controller.reportError(ByteXorDecoder.decode(new byte[]{}, 44),
                    ByteXorDecoder.decode(new byte[]{}, 96), "", "");
            return;
        }
        render(nativeAd);
    }


    @Override
    public void onAdClosed() {
        close(1);
    }

    @Override
    public void setCloseListener(CloseListener l) {
        this.closeListener = l;
    }

    @Override
    public void onClick() {
        // Opening waits 500 ms and reads the controller only when it runs, so a close in between
        // leaves it null and nothing opens.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (controller != null) {
                        AdRouter.getInstance().openAd(controller.getId());
                    }
                } catch (Throwable ignore) {
                    // Any failure from the router is printed and logged, never rethrown.
                    ignore.printStackTrace();
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 10),
                            StringDecoder.decode(new byte[]{}, 149) + ignore);
                }
            }
        }, 500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every value of what runs the teardown of animation, views and bitmap; only 1, which
     * onAdClosed passes, also runs the listener and ad reporting.
     */
    public void close(int what) {
        try {
            // Each stage has its own try so that one failure does not skip the later stages.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception ignore) {
            LogUtils.debugWithThrowable(StringDecoder.decode(new byte[]{}, 247),
                    ByteXorDecoder.decode(new byte[]{}, 87), ignore);
        }
        try {
            removeAllViews();
            ViewUtil.removeFromParent(this);
            childViews.clear();
        } catch (Exception ignore) {
            LogUtils.debugWithThrowable(ByteXorDecoder.decode(new byte[]{}, 114),
                    StringDecoder.decode(new byte[]{}, 138), ignore);
        }
        // Only drops the reference; the bitmap itself is not recycled here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
        // Mode 1 also notifies the listener, reports the ad and releases all references
        if (what == 1) {
            try {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                if (controller != null) {
                    // With an id of -1, showAd is skipped and close, skip and dismiss tracking
                    // events are sent with the controller's timestamp.
                    if (controller.getId() != -1) {
                        controller.showAd();
                    } else {
                        AdInfo.sendEvent(controller.getTrackingUrl(ByteXorDecoder.decode(new byte[]{}, 61)), AdInfo.EventType.CLOSE, controller.getTimestamp());
                        AdInfo.sendEvent(controller.getTrackingUrl(ByteXorDecoder.decode(new byte[]{}, 46)), AdInfo.EventType.SKIP, controller.getTimestamp());
                        AdInfo.sendEvent(controller.getTrackingUrl(StringDecoder.decode(new byte[]{}, 70)), AdInfo.EventType.DISMISS, controller.getTimestamp());
                    }
                    // Runs after either branch.
                    controller.finish();
                }
            } catch (Exception ignore) {
                LogUtils.debugWithThrowable(StringDecoder.decode(new byte[]{}, 68),
                        ByteXorDecoder.decode(new byte[]{}, 36), ignore);
            }
            // Kept apart from the block above so that references are still released when notifying
            // or reporting throws; settings becomes null, so a second close(1) does not destroy it
            // again.
            try {
                if (settings != null) {
                    settings.destroy();
                    settings = null;
                }
                closeListener = null;
                config = null;
                controller = null;
            } catch (Exception ignore) {
                LogUtils.debugWithThrowable(StringDecoder.decode(new byte[]{}, 177),
                        ByteXorDecoder.decode(new byte[]{}, 163), ignore);
            }
        }

    }

}
