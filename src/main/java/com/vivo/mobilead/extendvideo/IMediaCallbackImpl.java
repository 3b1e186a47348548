/*
 * No-op implementation of every IMediaCallback method, so a listener can extend it and override
 * only the events it cares about.
 */
package com.vivo.mobilead.extendvideo;

public class IMediaCallbackImpl implements IMediaCallback {

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoCompletion() {
    }

    /**
     * Errors are silently ignored unless a subclass overrides this method.
     */
    @Override
    public void onVideoError(int reason, int extra, String desc) {
    }

    @Override
    public void netWorkReceiver(int netWorkState) {
    }

    @Override
    public void onProgress(long current, long duration) {
    }
}
