/*
 * Forwards each video playback event (cached, start, play, pause, completion, error) to an
 * optional delegate MediaListener. Each forwarding method reads the delegate at call time, does
 * nothing when it is null, and catches any Exception the delegate throws, logging its message
 * through VOpenLog instead of letting it reach the caller. onProgress has an empty body and passes
 * nothing on.
 */
package com.vivo.mobilead.unified.base.callback;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

/**
 * 媒体相关回调的代理类
 */
public class MediaListenerImpl implements MediaListener {
    private static final String TAG = null;
    /**
     * Public as well as settable through setMediaListener, so either path can swap the delegate
     * between callbacks; null turns forwarding off.
     */
    public MediaListener mediaListener;

    @Override
    public void onVideoCached() {
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onVideoCached();
            }
        } catch (Exception e) {
            // Concatenating with "" turns a null exception message into the text "null", so the
            // log call always receives a non-null string.
            VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 73), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoCompletion() {
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onVideoCompletion();
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 133), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        try {
            if (this.mediaListener != null) {
                // The error object goes through unchanged, null included.
                this.mediaListener.onVideoError(vivoAdError);
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 64), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoPause() {
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onVideoPause();
            }
        } catch (Exception e) {
            VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 5), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoPlay() {
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onVideoPlay();
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 13), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoStart() {
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onVideoStart();
            }
        } catch (Exception e) {
            VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 126), "" + e.getMessage());
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void onProgress(long position, long duration) {
    }
}
