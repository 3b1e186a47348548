/*
 * Abstract RelativeLayout base for reward ad screens that keeps the context. It declares the steps
 * a host drives: building views, binding ad data with its render settings, pausing, resuming,
 * handling back presses and teardown. It also declares setters for the reward and media listeners.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public abstract class IRewardAdView extends RelativeLayout {

    protected Context context;

    /**
     * Delegates with no attributes and a style of 0.
     */
    public IRewardAdView(Context context) {
        this(context, null, 0);
    }

    public IRewardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public abstract void initView();

    public abstract void setData(ADItemData adItemData, BackUrlInfo backUrlInfo, String sourceAppend, int renderType,
                                 int interfaceVersion);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract void onBackPressed();

    public abstract void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener);

    public abstract void setMediaListener(MediaListener mediaListener);
}
