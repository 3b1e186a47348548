/*
 * Base for native ad types. It holds the request parameters and one request id, builds and runs a
 * request task, and routes the result to fetchADSuccess or fetchADFailure, which subclasses
 * override. The report methods send request success or failure tagged with this ad's report type
 * and render type.
 */
package com.vivo.ad;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ADRequestTask;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;
import java.util.Map;

public abstract class BaseAd {

    protected final Context mContext;
    protected final NativeAdParams mNativeAdParams;
    public final String mPosID;
    public final int adCount;
    /**
     * Created once per instance, so every fetch and report from this object shares the same
     * request id.
     */
    protected final String mRequestId = MD5Util.createReqId();

    public BaseAd(Context context, NativeAdParams nativeAdParams) {
        mContext = context;
        mNativeAdParams = nativeAdParams;
        mPosID = nativeAdParams.getPositionId();
        // At least one ad is requested, even when the params give 0 or a negative count.
        adCount = Math.max(1, nativeAdParams.getAdCount());
    }

    public abstract int getAdType();

    public abstract String getReportAdType();

    /**
     * Subclasses may override this, and the value goes into both the request and the reports.
     */
    public int getRenderType() {
        return 1;
    }

    public void fetchAd(int adType, Map<String, String> sdkTokens) {
        // The adType argument is sent as given, without consulting getAdType, and a null context
        // sends an empty package name. The callback forwards straight to the two hooks below.
        ADRequestTask.build()
                .setPositionId(mPosID)
                .setPkgName(mContext == null ? "" : mContext.getPackageName())
                .setAdType(adType)
                .setReportAdType(getReportAdType())
                .setAdCount(adCount)
                .setReqId(mRequestId)
                .setRenderType(getRenderType())
                .setFloorPrice(mNativeAdParams.getFloorPrice())
                .setWxAppid(mNativeAdParams.getWxAppId())
                .setSdkTokens(sdkTokens)
                .setCallback(new ADRequestTask.RequestCallback() {
                    @Override
                    public void onAdSuccess(List<ADItemData> adItemDatas) {
                        fetchADSuccess(adItemDatas);
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        fetchADFailure(adError);
                    }
                }).run();
    }

    /**
     * Empty hooks called by the request callback, so results do nothing unless a subclass
     * overrides them.
     */
    public void fetchADSuccess(List<ADItemData> adItemDataList) {
    }

    public void fetchADFailure(AdError adError) {
    }

    public void reportRequestSuccess(List<ADItemData> adItemDataList, boolean bidding) {
        // The token comes from the first item, and a null or empty list reports an empty token.
        ADItemData first = adItemDataList == null || adItemDataList.isEmpty() ? null : adItemDataList.get(0);
        // Material type and interface version are sent as 1 here, while the failure report takes
        // both from the caller.
        ReportUtil.reportAdRequest(adItemDataList, 1, 0, ParserField.MediaSource.VIVO.intValue(), mRequestId,
                "", first == null ? "" : first.getToken(), getReportAdType(), 1, getRenderType(), 1);
    }

    public void reportAdRequestFailed(AdError adError, int materialType, int interfaceVersion, boolean bidding) {
        // adError must not be null, since its code, message and token are read directly.
        ReportUtil.reportAdRequest(null, 0, adError.getErrorCode(), ParserField.MediaSource.VIVO.intValue(), mRequestId,
                adError.getErrorMsg(), adError.getToken(), getReportAdType(), materialType, getRenderType(), interfaceVersion);
    }
}
