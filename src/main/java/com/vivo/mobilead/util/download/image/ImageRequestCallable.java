/*
 * Fetches one image URL and hands the result to the listeners waiting on it. The Builder holds the
 * URL and an optional first listener, and build() creates the callable. call() goes to the network
 * only when MaterialHelper says the URL is not yet downloaded. It then reads the stored material
 * back as a bitmap, a GIF file or GIF bytes. call() never notifies anyone; the notify methods post
 * a callback to each listener on the UI thread and then empty the list, so one round reaches each
 * registered listener once.
 */
package com.vivo.mobilead.util.download.image;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.ImageRequestInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ImageRequest;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class ImageRequestCallable implements Callable<ImageRequestInfo> {
    private static final String TAG = null;
    /**
     * A Vector, so listeners added from other threads go in synchronized; it is emptied after
     * every notification round.
     */
    public List<ImageLoadLoadListener> listeners;
    public Builder builder;
    /**
     * Passed straight to doRequest as its retry count.
     */
    private static final int MARK_LOGO_MAX_RETRY_TIMES = 1;

    public ImageRequestCallable(Builder builder) {
        this.builder = builder;
        listeners = new Vector<>();
        // A null listener is not added here, but addListener accepts null; the notify loops skip
        // nulls.
        if (null != builder.imageloadListener) {
            listeners.add(builder.imageloadListener);
        }
    }

    private void runOnUiThread(SafeRunnable runnable) {
        MainHandlerManager.getInstance().runOnUIThread(runnable);
    }

    public void addListener(ImageLoadLoadListener listener) {
        listeners.add(listener);
    }

    @Override
    public ImageRequestInfo call() {
        final String url = builder.imageUrl;
        // An empty or null URL counts as not a GIF and falls to the bitmap path.
        boolean isGif = !TextUtils.isEmpty(url) && url.endsWith(StringDecoder.decode(new byte[]{}, 97));
        // If the material is already stored, the download is skipped and the result is read from
        // storage.
        boolean haveMaterial = MaterialHelper.from().isMaterialDownload(url);
        ImageRequestInfo info = new ImageRequestInfo();
        //如果没有下载
        if (!haveMaterial) {
            ImageRequest imageRequest = new ImageRequest(url, null);
            AdHttpExecutor adHttpExecutor = new AdHttpExecutor(imageRequest);
            try {
                // A result that is not ImageData, or is ImageData with mResult true, falls through
                // to reading the stored material.
                Object result = adHttpExecutor.doRequest(MARK_LOGO_MAX_RETRY_TIMES);
                if (result instanceof ImageRequest.ImageData) {
                    ImageRequest.ImageData imageData = (ImageRequest.ImageData) result;
                    if (!imageData.mResult) {
                        info.adError = new VivoAdError(StringDecoder.decode(new byte[]{}, 63), 40214);
                        return info;
                    }
                }
            } catch (DataLoadError loadError) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 4) + loadError.getMessage());
                // Load failures and unsuccessful ImageData both return code 40214, so a caller
                // cannot tell them apart by code.
                info.adError = new VivoAdError(StringDecoder.decode(new byte[]{}, 127), 40214);
                return info;
            }
        }

        // Only one of bitmap, gifFile or gifData is set per call; the other two keep their
        // defaults.
        if (!isGif) {
            info.bitmap = MaterialHelper.from().getBitmap(url);
        } else {
            // On API 28 and above a GIF comes back as a File, below that as raw bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.gifFile = MaterialHelper.from().getFile(url);
            } else {
                info.gifData = MaterialHelper.from().getBytes(url);
            }
        }
        return info;
    }

    public void notifyAllListener(final Bitmap bitmap) {
        try {
            for (final ImageLoadLoadListener listener : listeners) {
                if (null != listener) {
                    runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onSuccess(builder.imageUrl, bitmap);
                        }
                    });
                }
            }
            // This runs right after posting, before the callbacks execute; each posted runnable
            // already holds its own listener, so clearing does not cancel them.
            listeners.clear();
        } catch (Exception e) {
            // An exception during the loop is logged and swallowed, and the list is then left
            // uncleared.
            VADLog.e(StringDecoder.decode(new byte[]{}, 220), e.getMessage());
        }
    }

    /**
     * Same posting and clearing as the bitmap variant, but it passes GIF data to the
     * three-argument onSuccess.
     */
    public void notifyAllListener(final byte[] gifData, final File gifFile) {
        try {
            for (final ImageLoadLoadListener listener : listeners) {
                if (null != listener) {
                    runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onSuccess(builder.imageUrl, gifData, gifFile);
                        }
                    });
                }
            }
            listeners.clear();
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 32), e.getMessage());
        }
    }

    /**
     * Unlike the success methods, this has no try/catch, so an exception thrown while iterating
     * reaches the caller.
     */
    public void notifyErrorListener(final VivoAdError dataLoadError) {
        for (final ImageLoadLoadListener listener : listeners) {
            if (null != listener) {
                runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        listener.onFail(dataLoadError);
                    }
                });
            }
        }
        listeners.clear();
    }

    public static class Builder {
        private ImageLoadLoadListener imageloadListener;
        @NonNull
        private String imageUrl;

        public Builder(String url) {
            setImageUrl(url);
        }

        public ImageRequestCallable build() {
            return new ImageRequestCallable(this);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageloadListener(ImageLoadLoadListener imageloadListener) {
            this.imageloadListener = imageloadListener;
            return this;
        }
    }
}
