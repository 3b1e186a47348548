/*
 * Downloads an image URL and hands the response stream to MaterialHelper, which stores it as a
 * material file keyed by that URL and reports success in ImageData. The request sends no
 * parameters, and parsing is serialised across all instances by one static lock.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.util.Map;

public class ImageRequest extends Request<ImageRequest.ImageData> {

    private static final String TAG = ByteXorDecoder.decode(new byte[]{}, 45);
    /**
     * A single static lock is shared by every instance, so only one response is written to storage
     * at a time.
     */
    private static byte[] LOCK = new byte[0];

    private String mUrl;

    public ImageRequest(String url, DataLoadListener listener) {
        super(1, url, listener);
        mUrl = url;
    }

    @Override
    public Map<String, String> getParams() {
        // Null means the request carries no parameters.
        return null;
    }

    @Override
    public ImageData parseNetworkResponse(DataLoadResponse response) {
        synchronized (LOCK) {
            ImageData data = new ImageData();
            data.mResult = MaterialHelper.from().putMaterialFile(mUrl, response.mInputStream);

            return data;
        }
    }

    public static class ImageData {
        /**
         * Holds whatever putMaterialFile returned for this response.
         */
        public Boolean mResult;
    }

}
