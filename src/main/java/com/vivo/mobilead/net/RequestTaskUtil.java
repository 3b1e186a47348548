/*
 * Holds listener interfaces and ADRequest, a Callable that sends one ad request and parses the
 * reply into ADItemData. The constructor flattens its arguments into a string map. call then posts
 * that map as an EntityRequest through AdHttpExecutor, using an AdItemDataParser built from the ad
 * type and render style. The parsed list goes both to the listener and back as the return value,
 * so the task works on an executor or when called directly. A DataLoadError is logged, passed to
 * the listener, and turned into a null result.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.AdItemDataParser;
import com.vivo.mobilead.util.VADLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RequestTaskUtil {

    private static final String TAG = "RequestTaskUtil";

    public interface ADRequestListener {
        void onFail(int errorCode, String errorMsg);

        void onGet(List<ADItemData> adItemDatas);
    }

    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError adError);
    }

    public static class ADRequest implements Callable<List<ADItemData>> {

        /**
         * Request parameters keyed by name. A key written later overwrites one written earlier.
         */
        private final HashMap<String, String> mParams = new HashMap<>();
        private final int mAdType;
        private final int mRenderStyle;
        private final ADRequestListener mListener;

        public ADRequest(String posId, String sourceAppend, int adType, int materialType, int renderType,
                         int adCount, int reqType, Map<String, String> sdkTokens, Map<String, String> timeMap,
                         ADRequestListener listener, int renderStyle, int floorPrice, String fingerprintId,
                         String wxAppId, int browserVersion, int wxSupport) {
            mAdType = adType;
            mRenderStyle = renderStyle;
            mListener = listener;
            put("posId", posId);
            put("sourceAppend", sourceAppend);
            put("adType", String.valueOf(adType));
            put("materialType", String.valueOf(materialType));
            put("renderType", String.valueOf(renderType));
            put("adCount", String.valueOf(adCount));
            put("reqType", String.valueOf(reqType));
            put("renderStyle", String.valueOf(renderStyle));
            put("floorPrice", String.valueOf(floorPrice));
            put("fingerprintId", fingerprintId);
            put("wxAppId", wxAppId);
            put("browserVersion", String.valueOf(browserVersion));
            put("wxSupport", String.valueOf(wxSupport));
            // Tokens and time entries are merged after the fixed keys. So an entry such as "posId"
            // in either map replaces the value set above, and timeMap wins over sdkTokens when
            // both hold the same key.
            if (sdkTokens != null) {
                mParams.putAll(sdkTokens);
            }
            if (timeMap != null) {
                mParams.putAll(timeMap);
            }
        }

        /**
         * Null values are skipped, so a null posId, sourceAppend, fingerprintId or wxAppId leaves
         * that key out of the map instead of storing null.
         */
        private void put(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<ADItemData> call() {
            EntityRequest request = new EntityRequest(RequestConstants.METHOD_POST, RequestConstants.AD_URL, mParams,
                    null, new AdItemDataParser(mAdType, mRenderStyle));
            try {
                // The unchecked cast relies on AdItemDataParser producing a list of ADItemData.
                List<ADItemData> adItemDatas = (List<ADItemData>) new AdHttpExecutor(request).doRequest();
                // The listener is optional. When it is null the callback is skipped, but call
                // still returns the list.
                if (mListener != null) {
                    mListener.onGet(adItemDatas);
                }
                return adItemDatas;
            } catch (DataLoadError error) {
                VADLog.w(TAG, "ad request failed: " + error.getErrorCode() + " " + error.getErrorMsg());
                if (mListener != null) {
                    mListener.onFail(error.getErrorCode(), error.getErrorMsg());
                }
                // A null return tells a caller that uses the Callable result that the request
                // failed.
                return null;
            }
        }
    }
}
