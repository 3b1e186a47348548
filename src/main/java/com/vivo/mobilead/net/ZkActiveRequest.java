/*
 * Fetches a resource, records its size and saves it through MaterialHelper under the request URL.
 * The constructor passes 1 and the URL to Request and keeps the URL for saving.
 * parseNetworkResponse runs under a class-wide lock, so responses from all instances are handled
 * one at a time: the size comes first from the stream, then from a decoded header if present, and
 * finally the stream is stored with the outcome reported in ZkDataLoadResponse.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.io.IOException;
import java.util.Map;

public class ZkActiveRequest extends Request<ZkActiveRequest.ZkDataLoadResponse> {
    /**
     * Zero-length array used only as a monitor shared by every instance.
     */
    private static byte[] LOCK = new byte[0];
    private static final String TAG = StringDecoder.decode(new byte[]{}, 4);

    private String mUrl;

    public ZkActiveRequest(String url, DataLoadListener dataLoadListener) {
        super(1, url, dataLoadListener);
        mUrl = url;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public ZkActiveRequest.ZkDataLoadResponse parseNetworkResponse(DataLoadResponse response) {
        synchronized (LOCK) {
            ZkDataLoadResponse dataLoadResponse = new ZkDataLoadResponse();
            // 获取网络资源文件大小
            try {
                if (response != null && response.mInputStream != null) {
                    // available() counts only the bytes readable without blocking, which can be
                    // less than the whole resource; an IOException leaves size at 0.
                    dataLoadResponse.size = response.mInputStream.available();
                }
            } catch (IOException e) {
                // 读取网络资源失败
            }
            // 响应头给出文件大小时以其为准（流的可读字节数只是一部分）
            try {
                // A header value overrides the stream estimate, e.g. available() of 512 and a
                // header of 2048 give size 2048; a non-numeric header makes parseLong throw, which
                // is caught and keeps the earlier size.
                if (response != null && response.mHeaders != null && response.mHeaders.containsKey(ByteXorDecoder.decode(new byte[]{}, 31))) {
                    String sizeHeader = response.mHeaders.get(StringDecoder.decode(new byte[]{}, 197));
                    if (!TextUtils.isEmpty(sizeHeader)) {
                        dataLoadResponse.size = Long.parseLong(sizeHeader);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            // 加载资源完成后 将文件存储到本地
            if (response != null && response.mInputStream != null) {
                // isSuccess stays false when there is no response or stream.
                dataLoadResponse.isSuccess = MaterialHelper.from().putZkFileUrl(mUrl, response.mInputStream);
            }
            return dataLoadResponse;
        }
    }

    public static class ZkDataLoadResponse {
        public long size;
        public boolean isSuccess;
    }
}
