/*
 * Base class for wrappers around third-party ad loads. Subclasses implement loadAd, while this
 * class holds the context, params, listener and a UnionReportData whose position id, request id
 * and token the setters fill in. notifyExtend forwards a response to an optional extend callback
 * and does nothing when none is set.
 */
package com.vivo.mobilead.unified.base;

import android.content.Context;

import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.util.ResponseBean;

public abstract class ThirdBaseAdWrap {

    public Context mContext;
    public AdParams mAdParams;
    /**
     * Created per wrapper, so the setters can write into it before loadAd runs.
     */
    public UnionReportData mReport = new UnionReportData();
    public boolean mIsBidding;
    public Object mAdListener;
    public long mAdReadyTime;
    private IExtendCallback mExtendCallback;

    public ThirdBaseAdWrap(Context context, AdParams adParams) {
        mContext = context;
        mAdParams = adParams;
    }

    public abstract void loadAd();

    public void setPosId(String posId) {
        mReport.posId = posId;
    }

    public void setReqId(String reqId) {
        mReport.reqId = reqId;
    }

    public void setToken(String token) {
        mReport.token = token;
    }

    public void setExtendCallback(IExtendCallback callback) {
        mExtendCallback = callback;
    }

    public void notifyExtend(ResponseBean responseBean) {
        if (mExtendCallback != null) {
            mExtendCallback.onAdLoad(responseBean);
        }
    }

    public void setAdReadyTime(long time) {
        mAdReadyTime = time;
    }

    public void destroy() {
    }
}
