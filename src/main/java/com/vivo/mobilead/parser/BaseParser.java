/*
 * Base for response parsers: doParseData rejects a null object with error 402123 before passing it
 * on to the subclass's parseData, so calls that go through it never hand a subclass null.
 */
package com.vivo.mobilead.parser;

import app.text.bytes.StringDecoder;

import com.vivo.mobilead.net.DataLoadError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser extends ParserField {

    private static final String TAG = null;

    public Object doParseData(JSONObject data) throws DataLoadError, JSONException {
        if (data == null) {
            throw new DataLoadError(402123,
                    StringDecoder.decode(new byte[]{}, 201));
        }
        return parseData(data);
    }

    public abstract Object parseData(JSONObject data) throws DataLoadError, JSONException;

}
