/*
 * Turns a server response into a list of ad items. A result code of 1 gives one item for each
 * entry in the response's array. Any other code becomes a DataLoadError built from the converted
 * code and message. A null response, or a success with no array, fails with error 402121. The ad
 * type and render style passed to the constructor matter only for one server code, where they
 * decide whether the exit-float manager is told there is no ad.
 */
package com.vivo.mobilead.parser;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloadAdManager;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdItemDataParser extends BaseParser {
    private static final String TAG = null;

    /**
     * This stays zero when the no-argument constructor is used, so the exit-float check below
     * never matches.
     */
    private int mAdType;

    private int mRenderStyle;

    public AdItemDataParser() {
    }

    public AdItemDataParser(int adType, int renderStyle) {
        this.mAdType = adType;
        this.mRenderStyle = renderStyle;
    }

    @Override
    public Object parseData(JSONObject data) throws DataLoadError, JSONException {
        if (data == null) {
            throw new DataLoadError(402121,
                    StringDecoder.decode(new byte[]{}, 57));
        } else {
            int code = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 157), data);
            String msg = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 194), data);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 34), ByteXorDecoder.decode(new byte[]{}, 179) + code + ByteXorDecoder.decode(new byte[]{}, 74) + msg);
            // A code of 1 with an empty array returns an empty list, not an error.
            if (code == 1) {
                JSONArray adInfoList = JsonParserUtil.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 225), data);
                List<ADItemData> adItemDataList = new ArrayList<>();
                if (adInfoList != null) {
                    for (int i = 0; i < adInfoList.length(); i++) {
                        JSONObject item = adInfoList.getJSONObject(i);
                        adItemDataList.add(new ADItemData(item));
                    }
                    return adItemDataList;
                }
            } else {
                if (code == 20240401) {
                    //退出浮层广告返回该错误码时,本地标记为无广告
                    if (mAdType == 5 && mRenderStyle == 43) {
                        UnifiedVivoExitFloadAdManager.from().setHasAd(false);
                    }
                }
                throw new DataLoadError(com.vivo.mobilead.unified.base.config.Error.vivoServerCodeConvert(code),
                        com.vivo.mobilead.unified.base.config.Error.vivoServerMsgConvert(code, msg));
            }
        }
        // Reached only when the code is 1 but the array is missing.
        throw new DataLoadError(402121,
                StringDecoder.decode(new byte[]{}, 57));
    }

}
