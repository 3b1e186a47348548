// Stand-in for the VirtualView template engine's context (com.vivo.advv, a separate library): it loads no template and renders no view.
package com.vivo.advv.vaf.framework;

import android.content.Context;
import android.view.View;

import com.vivo.advv.vaf.virtualview.event.EventManager;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;

public class VafContext {

    private final Context mContext;
    private final ViewManager mViewManager = new ViewManager();
    private final StringLoader mStringLoader = new StringLoader();
    private final EventManager mEventManager = new EventManager();

    public VafContext(Context context) {
        mContext = context;
    }

    public Context forViewConstruction() {
        return mContext;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    public StringLoader getStringLoader() {
        return mStringLoader;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }

    public View getContainer(String viewType) {
        return null;
    }

    public void onDestroy() {
    }
}
