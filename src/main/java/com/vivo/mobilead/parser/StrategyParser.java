/*
 * Parses the strategy response. A result code of 1 hands the response's info object to the
 * strategy manager's save and returns whatever that call produces. Any other code becomes a
 * DataLoadError built from the converted code and message. A null response returns null instead of
 * throwing.
 */
package com.vivo.mobilead.parser;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略解析类
 */
public class StrategyParser extends BaseParser {

    private static final String TAG = null;

    @Override
    public Object parseData(JSONObject data) throws DataLoadError, JSONException {
        StrategyModel strategyModel = null;
        if (data != null) {
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 125) + data);
            int code = JsonParserUtil.getInt(ByteXorDecoder.decode(new byte[]{}, 149), data);
            String msg = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 104), data);
            VADLog.d(StringDecoder.decode(new byte[]{}, 101), ByteXorDecoder.decode(new byte[]{}, 40) + code + ByteXorDecoder.decode(new byte[]{}, 38) + msg);
            if (code == 1) {
                JSONObject infoObj = JsonParserUtil.getObject(ByteXorDecoder.decode(new byte[]{}, 119), data);
                // A missing info object is only logged, and save is still called with null, so
                // save's handling of null decides the result.
                if (infoObj == null) {
                    VADLog.d(ByteXorDecoder.decode(new byte[]{}, 8), StringDecoder.decode(new byte[]{}, 169));
                } else {
                    VADLog.d(StringDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 46));
                }
                strategyModel = StrategyManager.getInstance().save(infoObj);
            } else {
                throw new DataLoadError(com.vivo.mobilead.unified.base.config.Error.vivoServerCodeConvert(code),
                        com.vivo.mobilead.unified.base.config.Error.vivoServerMsgConvert(code, msg));
            }
        }

        // This is null only when the input was null.
        return strategyModel;
    }
}
