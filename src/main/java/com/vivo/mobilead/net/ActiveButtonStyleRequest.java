/*
 * Downloads an action-button resource with request method code 1 and passes the response stream to
 * MaterialHelper.putActionButtonFile, whose boolean result becomes the parsed value; getParams
 * supplies no parameters.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.util.Map;

public class ActiveButtonStyleRequest extends Request<Boolean> {
    private String mUrl;
    private static byte[] LOCK = new byte[0];
    private static final String TAG = ByteXorDecoder.decode(new byte[]{}, 203);

    public ActiveButtonStyleRequest(String url,
                                    DataLoadListener listener) {
        super(1, url, listener);
        this.mUrl = url;
    }

    @Override
    public Boolean parseNetworkResponse(DataLoadResponse response) {
        // LOCK is static, so stream writes from every instance of this request run one at a time.
        synchronized (LOCK) {
            return MaterialHelper.from().putActionButtonFile(mUrl, response.mInputStream);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }
}
