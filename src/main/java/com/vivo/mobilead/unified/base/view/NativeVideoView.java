/*
 * Wraps a VideoView, which fills the width and is centered in a FrameLayout, and forwards its
 * events to an optional MediaListener. Prepared becomes onVideoCached, completion becomes
 * onVideoCompletion, and errors become onVideoError. play, pause and start add onVideoStart,
 * onVideoPause and onVideoPlay. mPaused records whether pause() stopped playback, so resume()
 * restarts only in that case.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends FrameLayout {

    private final VideoView mVideoView;
    private MediaListener mMediaListener;
    private boolean mPaused;

    public NativeVideoView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mMediaListener != null) {
                    mMediaListener.onVideoCached();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaListener != null) {
                    mMediaListener.onVideoCompletion();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mMediaListener != null) {
                    mMediaListener.onVideoError(new VivoAdError(what, ""));
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    /**
     * onVideoStart fires in the same call that requests start, so it comes before the prepared
     * callback reports onVideoCached.
     */
    public void play(String url) {
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
        if (mMediaListener != null) {
            mMediaListener.onVideoStart();
        }
    }

    public void pause() {
        // Pausing while not playing does nothing, so mPaused stays false and a later resume() does
        // nothing either.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPaused = true;
            if (mMediaListener != null) {
                mMediaListener.onVideoPause();
            }
        }
    }

    public void resume() {
        if (mPaused) {
            start();
        }
    }

    /**
     * mPaused is cleared first. onVideoPlay is reported only when playback was actually stopped,
     * so calling start() during playback sends nothing.
     */
    public void start() {
        mPaused = false;
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
            if (mMediaListener != null) {
                mMediaListener.onVideoPlay();
            }
        }
    }

    /**
     * Stops playback but keeps the listener, and does not reset mPaused.
     */
    public void release() {
        mVideoView.stopPlayback();
    }
}
