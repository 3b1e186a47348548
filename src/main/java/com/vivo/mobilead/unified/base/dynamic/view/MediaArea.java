/*
 * Native view for dynamic templates that plays one video in a VideoView and relays player events
 * to an IMediaCallback. Callers set the URL and options, call prepare to point the view at the
 * proxied URL, then call start; pause, resume and release follow. While mNeedLooper is set, a
 * main-thread handler polls the position every second. The prepare time is stored to measure the
 * delay to the first rendered frame. mStarted tells a first start from a resume, and mPlayer holds
 * the prepared MediaPlayer so setMute can change the volume.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.video.VideoProxyManager;

public class MediaArea extends NativeViewBase {

    private static final String TAG = "MediaArea";

    private final VideoView mVideoView;
    /**
     * Bound to the main looper, so progress polls run on the UI thread whatever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMediaCallback mMediaCallback;
    private MediaPlayer mPlayer;
    private String mVideoUrl;
    private String mPuuid;
    private String mReqId;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mMute;
    private boolean mNeedLooper;
    /**
     * True by default, so the VideoView consumes touches until setOnTouchListenerIntercept(false)
     * is called.
     */
    private boolean mTouchIntercept = true;
    private boolean mEnableStuckSwitch;
    private boolean mStarted;
    private long mPrepareTime;
    private long mStartPlayDuration;
    /**
     * Last position seen by the progress task; it stays 0 unless a poll runs while playing.
     */
    private int mLastCurrentPosition;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                mLastCurrentPosition = mVideoView.getCurrentPosition();
                if (mMediaCallback != null) {
                    mMediaCallback.onProgress(mLastCurrentPosition, mVideoView.getDuration());
                }
            }
            // Reposts itself every second even when paused; it stops only when start, pause,
            // release, completion or error removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    public MediaArea(VafContext context, ViewCache cache) {
        super(context, cache);
        mVideoView = new VideoView(context.forViewConstruction());
        mVideoView.setBackgroundColor(Color.BLACK);
        // Exposes the VideoView as this virtual view's native view.
        __mNative = mVideoView;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stored so later setMute calls can change the volume; a mute requested before
                // preparation is applied here.
                mPlayer = mp;
                setMute(mMute);
                if (mMediaCallback != null) {
                    mMediaCallback.onVideoPrepared();
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // Example: prepare at 10000 ms elapsed and the first frame at 10750 ms give
                    // 750 ms.
                    mStartPlayDuration = SystemClock.elapsedRealtime() - mPrepareTime;
                    if (mMediaCallback != null) {
                        mMediaCallback.onRenderedFirstFrame();
                    }
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mProgressTask);
                if (mMediaCallback != null) {
                    mMediaCallback.onVideoCompletion();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mProgressTask);
                if (mMediaCallback != null) {
                    mMediaCallback.onVideoError(what, extra, "");
                }
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTouchIntercept;
            }
        });
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void setVideoWidth(int width) {
        mVideoWidth = width;
    }

    public void setVideoHeight(int height) {
        mVideoHeight = height;
    }

    public void setPuuid(String puuid) {
        mPuuid = puuid;
    }

    public void setReqId(String reqId) {
        mReqId = reqId;
    }

    public void setEnableStuckSwitch(boolean enable) {
        mEnableStuckSwitch = enable;
    }

    public void setOnTouchListenerIntercept(boolean intercept) {
        mTouchIntercept = intercept;
    }

    public void setNeedLooper(boolean needLooper) {
        mNeedLooper = needLooper;
    }

    public void setMediaCallback(IMediaCallback mediaCallback) {
        mMediaCallback = mediaCallback;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            // 0 silences both channels and 1 is full volume; before preparation only the flag is
            // stored.
            float volume = mute ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    public void prepare() {
        prepare(0);
    }

    public void prepare(long position) {
        // Without a URL, nothing is set up and the prepare time is not recorded.
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        mPrepareTime = SystemClock.elapsedRealtime();
        // The surface gets a fixed size only when both dimensions are positive.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        }
        // Playback goes through the proxy URL from VideoProxyManager rather than the raw URL.
        mVideoView.setVideoURI(Uri.parse(VideoProxyManager.from().getProxyUrl(mVideoUrl)));
        // seekTo takes milliseconds; a position of 0 or less leaves playback at the start.
        if (position > 0) {
            mVideoView.seekTo((int) position);
        }
    }

    public void start() {
        mVideoView.start();
        if (mMediaCallback != null) {
            // onVideoStart fires for the first start since creation or release, and onVideoResume
            // for every later one.
            if (mStarted) {
                mMediaCallback.onVideoResume();
            } else {
                mMediaCallback.onVideoStart();
            }
        }
        mStarted = true;
        // Removing before posting keeps at most one progress task queued, however often start is
        // called.
        mHandler.removeCallbacks(mProgressTask);
        if (mNeedLooper) {
            mHandler.postDelayed(mProgressTask, 1000);
        }
    }

    public void resume() {
        // Resumes only a video that was started and is not playing now; before the first start it
        // does nothing.
        if (mStarted && !mVideoView.isPlaying()) {
            start();
        }
    }

    public void pause() {
        // Polling stops even when nothing is playing, but onVideoPause fires only if playback was
        // active.
        mHandler.removeCallbacks(mProgressTask);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mMediaCallback != null) {
                mMediaCallback.onVideoPause();
            }
        }
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        mVideoView.stopPlayback();
        // Clearing both fields means the next setMute only records the flag and the next start
        // reports onVideoStart again.
        mPlayer = null;
        mStarted = false;
    }

    public void hidePreview() {
        mVideoView.setBackground(null);
    }

    public void recordStuckTime() {
        // Logs only when the stuck switch is on, using the position from the last progress poll.
        if (mEnableStuckSwitch) {
            VADLog.w(TAG, "video stuck at " + mLastCurrentPosition + " (" + mPuuid + ", " + mReqId + ")");
        }
    }

    public long getStartPlayDuration() {
        return mStartPlayDuration;
    }

    public int getLastCurrentPosition() {
        return mLastCurrentPosition;
    }

    /**
     * Live position from the VideoView, unlike getLastCurrentPosition, which returns the last
     * polled value.
     */
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }
}
