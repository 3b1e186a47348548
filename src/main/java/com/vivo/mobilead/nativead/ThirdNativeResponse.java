/*
 * A NativeResponse built from a wrap plus a title, description and material mode. The icon, image
 * and ad-mark URLs are empty and the app status is fixed at 2. registerView links user actions
 * back to the wrap that created the response: it sets a click listener that calls notifyAdClick,
 * and it reports the show once through notifyAdShow.
 */
package com.vivo.mobilead.nativead;

import android.view.View;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class ThirdNativeResponse implements NativeResponse {

    private final BaseNativeAdWrap mWrap;
    private final String mTitle;
    private final String mDesc;
    private final int mMaterialMode;
    /**
     * Set on the first registerView call, so the show is reported once per response even if views
     * are registered again.
     */
    private boolean mShown;

    public ThirdNativeResponse(BaseNativeAdWrap wrap, String title, String desc, int materialMode) {
        mWrap = wrap;
        mTitle = title;
        mDesc = desc;
        mMaterialMode = materialMode;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public List<String> getImgUrl() {
        return new ArrayList<>();
    }

    @Override
    public String getAdMarkUrl() {
        return "";
    }

    @Override
    public int getAPPStatus() {
        return 2;
    }

    @Override
    public int getMaterialMode() {
        return mMaterialMode;
    }

    @Override
    public void registerView(VivoNativeAdContainer container, View clickView) {
        // Delegates to the three-argument overload with a null video view.
        registerView(container, clickView, null);
    }

    @Override
    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        // A null click view skips click wiring but still counts as a show. On Android a new
        // listener replaces any earlier one on the same view.
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWrap.notifyAdClick(ThirdNativeResponse.this);
                }
            });
        }
        if (!mShown) {
            mShown = true;
            mWrap.notifyAdShow(this);
        }
    }
}
