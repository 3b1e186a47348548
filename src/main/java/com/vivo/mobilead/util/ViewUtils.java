/*
 * Gathers view helpers: unique view ids, a white rounded background, a visible-area check for
 * exposure, and image prefetching. Image work runs on WorkerThread's executor: fetchImage submits
 * download as one task, and a second task waits on its Future, with an optional timeout, before
 * calling the listener with success or error 40214. download returns early for URLs that
 * MaterialHelper already reports as downloaded and otherwise fetches through AdHttpExecutor. It
 * also builds a LightComponentsWebView that receives the ad, listener and URL before being
 * returned.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ImageRequest;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.view.reward.web.LightComponentsWebView;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ViewUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static Drawable dynamicDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // 12 dp corner radius, converted to pixels for the context's density.
        drawable.setCornerRadius(DensityUtils.dip2px(context, 12));
        return drawable;
    }

    /**
     * percent is compared with the share of the view's full size that is on screen. For a 200x100
     * view with 150x100 visible, 15000*100 >= 20000*50 holds at percent 50 but not at 80.
     */
    public static boolean checkExposureArea(View view, int percent) {
        // An unmeasured view, with zero width or height, never counts as exposed.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        // Areas are multiplied as long so that area times 100 cannot overflow int for large views.
        long visibleArea = (long) visible.width() * visible.height();
        return visibleArea * 100 >= (long) view.getWidth() * view.getHeight() * percent;
    }

    public static void fetchMaterial(final ADItemData adItemData) {
        if (adItemData == null) {
            return;
        }
        // Logo and icon are downloaded one after the other off the calling thread, and their
        // results are discarded.
        WorkerThread.runOnExecutor(new SafeRunnable() {
            @Override
            public void safelyRun() {
                download(adItemData.getAdLogo());
                download(AdItemDataUtil.getIconUrl(adItemData));
            }
        });
    }

    public static void fetchADMarkLogo(ADItemData adItemData, RequestTaskUtil.ADMarkLogoLoadListener listener) {
        // A timeout of 0 makes the waiting task wait without limit.
        fetchImage(adItemData, adItemData == null ? null : adItemData.getAdLogo(), 0, listener);
    }

    public static void fetchImage(final ADItemData adItemData, final String url, final long timeout,
                                  final RequestTaskUtil.ADMarkLogoLoadListener listener) {
        // The download and the wait run as two separate executor tasks, so the caller never
        // blocks.
        final Future<Boolean> future = WorkerThread.submitOnExecutor(() -> download(url));
        WorkerThread.runOnExecutor(new SafeRunnable() {
            @Override
            public void safelyRun() {
                boolean success;
                try {
                    // A positive timeout bounds the wait in milliseconds; a timeout, an
                    // interruption or an exception thrown inside download all count as failure.
                    success = timeout > 0 ? future.get(timeout, TimeUnit.MILLISECONDS) : future.get();
                } catch (Exception e) {
                    success = false;
                }
                // The download still runs to completion when no listener is given.
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    // The failure carries the ad's request id, token and show priority when the ad
                    // is present, and nulls otherwise.
                    listener.onFail(new AdError(40214, "", adItemData == null ? null : adItemData.getRequestID(),
                            adItemData == null ? null : adItemData.getToken(),
                            adItemData == null ? null : adItemData.getShowPriority()));
                }
            }
        });
    }

    /**
     * Returns true without a network call when MaterialHelper already marks the URL as downloaded;
     * otherwise true only when the request yields ImageData whose mResult is Boolean.TRUE, so a
     * null result or a DataLoadError both give false.
     */
    private static boolean download(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (MaterialHelper.from().isMaterialDownload(url)) {
            return true;
        }
        try {
            Object result = new AdHttpExecutor(new ImageRequest(url, null)).doRequest(1);
            return result instanceof ImageRequest.ImageData && Boolean.TRUE.equals(((ImageRequest.ImageData) result).mResult);
        } catch (DataLoadError e) {
            return false;
        }
    }

    public static CommonWebView getLightInteractiveComponents(Context context, ADItemData adItemData, String url,
                                                              String sourceAppend, LightComponentsListener listener) {
        // Ad data and listener are attached before loading starts.
        LightComponentsWebView webView = new LightComponentsWebView(context);
        webView.setData(adItemData, sourceAppend);
        webView.setLightComponentsListener(listener);
        webView.loadUrl(url);
        return webView;
    }
}
