/*
 * Callback contract for video playback: lifecycle steps, first-frame rendering, errors with
 * reason, extra and description, network state and progress.
 */
package com.vivo.mobilead.extendvideo;

public interface IMediaCallback {
    void onVideoPrepared();

    void onRenderedFirstFrame();

    void onVideoStart();

    void onVideoResume();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoError(int reason, int extra, String desc);

    void netWorkReceiver(int netWorkState);

    void onProgress(long current, long duration);
}
