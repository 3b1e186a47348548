/*
 * Base for native ad loaders that send load results either to an extend callback or to the app's
 * NativeAdListener. With a callback set, a successful load stores the responses and reports a
 * summary bean instead of calling the listener, and failures likewise go only to the callback.
 * Show and click always go to the listener. reqId starts as a freshly created ID, and it, the
 * token, puuid and ready time can be replaced through setters.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.nativead.VivoNativeResponse;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ResponseBean;

import java.util.HashMap;
import java.util.List;

public abstract class BaseNativeAdWrap {

    protected final Activity mActivity;
    protected final NativeAdParams mNativeAdParams;
    protected final NativeAdListener mAdListener;
    protected String reqId = MD5Util.createReqId();
    protected String token;
    protected String puuid;
    protected long adReadyTime;
    /**
     * The test toast map is taken once, when the wrapper is constructed.
     */
    protected final HashMap<Integer, String> testMap = PositionHelper.getToast();
    protected Integer mediaSource = ParserField.MediaSource.VIVO;
    private IExtendCallback mExtendCallback;
    private List<NativeResponse> mResponses;

    public BaseNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        mActivity = activity;
        mNativeAdParams = nativeAdParams;
        mAdListener = adListener;
    }

    public abstract void loadAd();

    /**
     * With a callback, the responses are kept and only the callback hears of the load. Passing
     * null skips that step and hands any responses kept earlier to the listener, even when a
     * callback is set.
     */
    public void notifyAdSuccess(List<NativeResponse> responses) {
        if (responses != null) {
            mResponses = responses;
            if (mExtendCallback != null) {
                ResponseBean bean = new ResponseBean().setMediaSource(mediaSource).setSuccess(true).setReqId(reqId);
                // An empty list leaves the bean without ID, token or show priority, and so does a
                // first item that is not a VivoNativeResponse.
                NativeResponse first = responses.isEmpty() ? null : responses.get(0);
                if (first instanceof VivoNativeResponse) {
                    ADItemData adItemData = ((VivoNativeResponse) first).getAdItemData();
                    bean.setId(adItemData.getAdId()).setToken(adItemData.getToken())
                            .setShowPriority(adItemData.getShowPriority());
                }
                mExtendCallback.onAdLoad(bean);
                return;
            }
        }
        if (mAdListener != null && mResponses != null) {
            mAdListener.onADLoaded(mResponses);
        }
    }

    public void notifyAdFailure(AdError adError) {
        if (mExtendCallback != null) {
            // adError must be non-null here, because its fields are read to fill the bean.
            mExtendCallback.onAdLoad(new ResponseBean().setMediaSource(mediaSource).setSuccess(false)
                    .setId(adError.getADID()).setToken(adError.getToken()).setShowPriority(adError.getShowPriority())
                    .setCode(adError.getErrorCode()).setError(adError.getErrorMsg()));
        } else if (mAdListener != null) {
            mAdListener.onNoAD(adError);
        }
    }

    public void notifyAdShow(NativeResponse response) {
        if (mAdListener != null) {
            mAdListener.onAdShow(response);
        }
    }

    public void notifyAdClick(NativeResponse response) {
        if (mAdListener != null) {
            mAdListener.onClick(response);
        }
    }

    public void setExtendCallback(IExtendCallback callback) {
        mExtendCallback = callback;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
    }
}
