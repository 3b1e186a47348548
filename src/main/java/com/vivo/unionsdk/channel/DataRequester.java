/*
 * Asks a server whether channel reading is enabled for an app and reduces the reply to an integer
 * code plus message on a ChannelInfoManager.ReadCallback. requestData builds the parameters, a
 * parser that turns the JSON body into a ChannelResponse, and a listener that maps the outcome to
 * 1 (enabled), 0 (disabled), -2 (rejected by the server or a load error with a nonzero code) or -1
 * (any other load failure). DataLoader.load then carries the request, the parser and the listener.
 */
package com.vivo.unionsdk.channel;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class DataRequester {

    public static void requestData(
            String appKey,
            String pkgName,
            final ChannelInfoManager.ReadCallback callback) {
        // Both values go in as given; neither pkgName nor appKey is checked for null or emptiness
        // here.
        HashMap<String, String> params = new HashMap<>();
        params.put(ByteXorDecoder.decode(new byte[]{}, 252), pkgName);
        params.put(ByteXorDecoder.decode(new byte[]{}, 63), appKey);

        DataLoadListener loadListener =
                new DataLoadListener() {
                    @Override
                    public void onDataLoadFailed(LoadError err) {
                        // A load error that carries a code, for example 500, is reported as -2,
                        // the same as a rejected reply; a null error or code 0 gives -1.
                        if (err != null && err.getCode() != 0) {
                            callback.onRequestResult(-2, null);
                        } else {
                            callback.onRequestResult(-1, null);
                        }
                    }

                    @Override
                    public void onDataLoadSucceeded(DataResponse response) {
                        // This cast relies on the loader passing on the object built by the parser
                        // below, which always returns a ChannelResponse.
                        ChannelResponse channelRsp = (ChannelResponse) response;
                        // Only an accepted reply reads the enabled flag: accepted with enabled
                        // false yields 0 together with the server message.
                        if (channelRsp.isSuccess()) {
                            int result =
                                    channelRsp.isEnabled()
                                            ? 1
                                            : 0;
                            callback.onRequestResult(result, channelRsp.getMessage());
                        } else {
                            callback.onRequestResult(-2, channelRsp.getMessage());
                        }
                    }
                };

        DataParser parser =
                new DataParser() {
                    @Override
                    public DataResponse parseData(JSONObject jsonObject) {
                        ChannelResponse response = new ChannelResponse();
                        // The code, message and enabled values are copied as-is; the listener
                        // above interprets them later through isSuccess and isEnabled.
                        final int code = JsonParser.getInt(jsonObject, StringDecoder.decode(new byte[]{}, 165));
                        response.setCode(code);
                        response.setMessage(JsonParser.getString(jsonObject, ByteXorDecoder.decode(new byte[]{}, 189)));
                        boolean enable = JsonParser.getBoolean(jsonObject, StringDecoder.decode(new byte[]{}, 20));
                        response.setEnabled(enable);
                        return response;
                    }
                };

        // The request is issued only after both handlers exist; the result arrives later, through
        // the callback alone.
        DataLoader.load(StringDecoder.decode(new byte[]{}, 66), params, loadListener, parser);
    }
}
