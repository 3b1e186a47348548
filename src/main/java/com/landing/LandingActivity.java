/*
 * Activity that shows one native ad. It looks up the ad by the id passed in the intent, wraps it
 * in a NativeAdView, and finishes when the ad closes or cannot be shown.
 */
package com.landing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import ad.card.view.NativeAdView;
import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import app.ads.view.CloseListener;
import app.core.ad.nativead.NativeAdBase;
import app.core.ad.nativead.NativeAdImpl;
import app.text.bytes.ByteXorDecoder;

public class LandingActivity extends Activity {
    /**
     * Intent extra key for the ad id, so senders must use this same constant.
     */
    public static final String EXTRA_AD_ID = ByteXorDecoder.decode(new byte[]{}, 17);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which is passed to getAdInfo as is.
        AdInfo info = AdController.getDefault().getAdInfo(getIntent().getIntExtra(EXTRA_AD_ID, -1));
        NativeAdBase nativeAd = info != null ? AdController.getDefault().getAdView(info) : null;
        // instanceof also rejects null, so missing info, a missing ad view or another ad type all
        // end the activity at once.
        if (!(nativeAd instanceof NativeAdImpl)) {
            finish();
            return;
        }
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        NativeAdView view = new NativeAdView(this, (NativeAdImpl) nativeAd);
        view.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        view.onAdBound(new ViewHost() {
            @Override
            public Activity getActivity() {
                return LandingActivity.this;
            }

            @Override
            public void bindView(View view, String key) {
                // Every bound view is added to the root frame, and the key is ignored.
                root.addView(view);
            }
        });
    }
}
