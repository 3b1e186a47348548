/*
 * Express ad view wrapping a NativeExpressADView. It passes that view to the parent constructor
 * and keeps it so destroy can release it after the parent's own teardown.
 */
package com.vivo.mobilead.unified.base.view.nativeexpress;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class GDTNativeExpressView extends VivoNativeExpressView {

    private final NativeExpressADView mAdView;

    public GDTNativeExpressView(Context context, NativeExpressADView adView, String token, String reqId, String posId,
                                boolean bidding) {
        super(context, adView);
        mAdView = adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        mAdView.destroy();
    }
}
