/*
 * Public entry point that loads and shows an exit float ad through a `BaseExitFloatAdWrap`. Events
 * reach the caller's listener through `mVivoExitAdListener`, which skips a null listener and
 * swallows anything the listener throws. `loadAd` and `showAd` each act only on their first call.
 * Failures found in `loadAd` are delivered at once on the calling thread, so `setAdListener` must
 * be called before `loadAd` to receive them. `showAd` does nothing unless a wrapper was created.
 */
package com.vivo.mobilead.unified.exitFloat;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.LinkReportUtil;

public class UnifiedVivoExitFloatAd {
    /**
     * The caller's listener; it may be null, or set at any time, since each forward reads it anew.
     */
    private UnifiedVivoExitAdListener mAdListener;
    private String mAppPackage;
    private BaseExitFloatAdWrap mFloatAdWrap;
    /**
     * Flags checked and set on the calling thread; volatile makes later reads on other threads see
     * the update.
     */
    private volatile boolean mHasLoad = false;
    private volatile boolean mHasShow = false;
    /**
     * Wrapper handed to `VivoExitFloatAdWrap`, so caller callbacks never see a null listener and
     * their exceptions never propagate back into the ad code.
     */
    private UnifiedVivoExitAdListener mVivoExitAdListener = new UnifiedVivoExitAdListener() {
        @Override
        public void onAdClick(int i) {
            try {
                if (UnifiedVivoExitFloatAd.this.mAdListener != null) {
                    UnifiedVivoExitFloatAd.this.mAdListener.onAdClick(i);
                }
            } catch (Exception unused) {
            }
        }

        @Override
        public void onAdClose() {
            try {
                if (UnifiedVivoExitFloatAd.this.mAdListener != null) {
                    UnifiedVivoExitFloatAd.this.mAdListener.onAdClose();
                }
            } catch (Exception unused) {
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            try {
                if (UnifiedVivoExitFloatAd.this.mAdListener != null) {
                    UnifiedVivoExitFloatAd.this.mAdListener.onAdFailed(vivoAdError);
                }
            } catch (Exception unused) {
            }
        }

        @Override
        public void onAdReady() {
            try {
                if (UnifiedVivoExitFloatAd.this.mAdListener != null) {
                    UnifiedVivoExitFloatAd.this.mAdListener.onAdReady();
                }
            } catch (Exception unused) {
            }
        }

        @Override
        public void onAdShow() {
            try {
                if (UnifiedVivoExitFloatAd.this.mAdListener != null) {
                    UnifiedVivoExitFloatAd.this.mAdListener.onAdShow();
                }
            } catch (Exception unused) {
            }
        }
    };
    private Context mContext;

    public UnifiedVivoExitFloatAd(Context context) {
        this.mContext = context;
    }

    /**
     * False until `loadAd` has created a wrapper; after that, the result comes from the wrapper's
     * `isValid`.
     */
    public boolean isValid() {
        BaseExitFloatAdWrap baseExitFloatAdWrap = this.mFloatAdWrap;
        return baseExitFloatAdWrap != null ? !baseExitFloatAdWrap.isValid() : false;
    }

    public void loadAd() {
        // The flag is set before any check, so even a failed load cannot be retried on this
        // instance; later calls only send the link report at the end.
        if (!this.mHasLoad) {
            this.mHasLoad = true;
            // Falls back to the context held by `VivoAdHelper` when none was given.
            if (this.mContext == null) {
                this.mContext = VivoAdHelper.from().getContext();
            }
            this.mAppPackage = this.mContext == null ? "" : this.mContext.getPackageName();
            // With no context at all, the package is "", failure code 40211 goes to the listener,
            // and a link report is sent.
            if (this.mContext == null) {
                this.mVivoExitAdListener.onAdFailed(new VivoAdError(40211, ByteXorDecoder.decode(new byte[]{}, 9)));
                LinkReportUtil.reportLinkLoadRequest("", this.mAppPackage, StringDecoder.decode(new byte[]{}, 183), String.valueOf(1), String.valueOf(0), String.valueOf(5), ByteXorDecoder.decode(new byte[]{}, 22));
                return;
            }
            // If the helper is not initialised, failure code 402111 is sent and no wrapper is
            // created, so the null check below skips loading.
            if (!VivoAdHelper.from().isInit()) {
                this.mVivoExitAdListener.onAdFailed(new VivoAdError(402111, StringDecoder.decode(new byte[]{}, 104)));
                LinkReportUtil.reportLinkLoadRequest("", this.mAppPackage, ByteXorDecoder.decode(new byte[]{}, 0), String.valueOf(1), String.valueOf(0), String.valueOf(5), ByteXorDecoder.decode(new byte[]{}, 111));
            } else {
                // Built with an `AdParams` from an empty-string builder, and with the guarded
                // listener rather than the caller's.
                this.mFloatAdWrap = new VivoExitFloatAdWrap(this.mContext, new AdParams.Builder("").build(), this.mVivoExitAdListener);
            }
            if (this.mFloatAdWrap != null) {
                this.mFloatAdWrap.loadAd();
                return;
            }
            return;
        }
        LinkReportUtil.reportLinkLoadRequest("", this.mAppPackage, StringDecoder.decode(new byte[]{}, 2), String.valueOf(1), String.valueOf(0), String.valueOf(5), StringDecoder.decode(new byte[]{}, 228));
    }

    public void setAdListener(UnifiedVivoExitAdListener unifiedVivoExitAdListener) {
        this.mAdListener = unifiedVivoExitAdListener;
    }

    /**
     * Only the first call has any effect; a call made before a wrapper exists still uses up that
     * one chance.
     */
    public void showAd(Activity activity) {
        if (!this.mHasShow) {
            this.mHasShow = true;
            if (this.mFloatAdWrap != null) {
                this.mFloatAdWrap.showAd(activity);
            }
        }
    }
}
