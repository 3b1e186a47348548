// Stand-in for the third-party interactive ad renderer (com.wrapper): it loads no interactive bundle and shows no view.
package com.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public class ZkViewSDK {

    private static final ZkViewSDK INSTANCE = new ZkViewSDK();

    public enum Event {
        CLICK
    }

    public interface ActionCallBack {
        void preLoadInfo(Map params, Map extra);

        void onLoadSuccess(Map params, String tag, int time, Map extra);

        void onLoadFailed(Map params, String tag, Map extra);

        void onSceneExpose(Map params, String tag, String isExpose, int time, Map extra);

        void doAction(Map params, String tag, Event action, String eventData, int interval, Map extra);

        void doAdClick(Map params, String tag, Event action, int bid, String downloadUrl, int orientation, Map extra);

        void doOtherAction(Map params, String tag, Event action, int time, Map extra);

        void onVideoStart(Map params, String tag, int time, int duration, Map extra);

        void onVideoPause(Map params, String tag, int time, int duration, int percent, Map extra);

        void onVideoPlayEnd(Map params, String tag, int time, int duration, int percent, Map extra);

        void onVideoProgress(Map params, String tag, int time, int duration, int percent, Map extra);
    }

    public static ZkViewSDK getInstance() {
        return INSTANCE;
    }

    public View loadFullView(Activity activity, Context context, String path, boolean fullScreen, Map params,
                             int orientation, Map extra, ActionCallBack callBack) {
        return null;
    }

    public void pause(View view) {
    }

    public void resume(View view) {
    }

    public void release(View view) {
    }

    public void setVideoMute(View view, boolean mute) {
    }
}
