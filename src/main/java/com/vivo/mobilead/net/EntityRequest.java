/*
 * Builds a request whose parameters gain general information and, because the constructor turns
 * ciphering on, get encrypted before sending. The response body is read, turned into text with a
 * charset from the headers, decrypted and handed to a BaseParser. getUrl computes the final URL
 * once and caches it in mRequestUrl. For method code 1 the parameters are put into the query
 * string, encrypted into a secure URL and signed. Otherwise selected parameter values are
 * encrypted into mParams and the cipher keys are removed. getUrl also reports the cipher outcome
 * through setCiperSuccess, so that flag is only set once getUrl has run.
 */
package com.vivo.mobilead.net;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.text.TextUtils;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.parser.BaseParser;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.VivoCipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityRequest extends Request {

    private BaseParser mBaseParser;
    private String mRequestUrl;
    /**
     * getUrl changes this map: it merges encrypted values and may remove keys, so its contents
     * after that call differ from what the constructor received.
     */
    public HashMap<String, String> mParams;
    private static final String TAG = null;

    public EntityRequest(int method, String url,
                         HashMap<String, String> params,
                         DataLoadListener listener, BaseParser baseParser) {
        super(method, url, listener);
        mParams = params;
        mBaseParser = baseParser;
        setNeedCiper(true);
        // A null argument becomes an empty map so the general-information step and the later
        // putAll and remove calls have a map to work on.
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        UrlHelpers.appendGreneralInfomation(mParams);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String getUrl() {

        // Only the first call with an empty cache builds the URL. Later changes to mParams are not
        // reflected in the returned URL.
        if (TextUtils.isEmpty(mRequestUrl)) {
            VivoCipher instance = VivoCipher.getInstance();
            String url = super.getUrl();// 获取原始域名地址
            boolean ciperSuccess = true;
            if (getMethod() == 1) {//添加参数并加密
                String signUrl = UrlHelpers.addParams(url, mParams);
                String securityUrl = "";
                if (isNeedCiper()) {
                    try {
                        // Each URL build uses a freshly generated random key.
                        byte[] radomKey = instance.generateAdvRandomKey();
                        securityUrl = instance.toSecurityUrl(signUrl, radomKey);
                        ciperSuccess = true;
                    } catch (Throwable e) {
                        VOpenLog.w(StringDecoder.decode(new byte[]{}, 65), ByteXorDecoder.decode(new byte[]{}, 177) + e.getMessage() );
                        // On failure the secure URL is cleared and ciperSuccess becomes false, so
                        // the branch below signs the plain signUrl instead.
                        securityUrl = "";
                        ciperSuccess = false;
                    }
                } else {
                    ciperSuccess = true;
                }

                String mySign;
                // With a successful cipher, the signature covers both the plain and secure URLs
                // and is appended to the secure URL. Otherwise only the plain URL is signed and
                // sent.
                if (isNeedCiper() && ciperSuccess) {
                    mySign = HttpUtils.makeSign(signUrl, false, securityUrl, false);
                    mRequestUrl = HttpUtils.appendQueryParam(securityUrl, ByteXorDecoder.decode(new byte[]{}, 199), mySign);
                } else {
                    mySign = HttpUtils.makeSign(signUrl, true, "", false);
                    mRequestUrl = HttpUtils.appendQueryParam(signUrl, StringDecoder.decode(new byte[]{}, 201), mySign);
                }
                VADLog.d(ByteXorDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 208) + mRequestUrl);
            } else {
                // For other methods the URL stays unchanged and the data travels in mParams.
                mRequestUrl = url;

                if (isNeedCiper()) {//参数加密
                    try {
                        byte[] radomKey = instance.generateAdvRandomKey();
                        Map<String, String> encrValues = instance.toSecurityMap(
                                UrlHelpers.getNeedEncrParams(mParams,
                                        UrlHelpers.getNeedCiperKeys()),
                                radomKey);
                        // Only a non-empty encrypted map is merged, overwriting entries with the
                        // same keys.
                        if (encrValues != null && encrValues.size() > 0) {
                            mParams.putAll(encrValues);
                        }
                    } catch (Throwable e1) {
                        ReportManager.getInstance().sendCipherFailure(e1);
                        VOpenLog.w(StringDecoder.decode(new byte[]{}, 2)
                                , ByteXorDecoder.decode(new byte[]{}, 107) + e1.getMessage());
                        // A failure is reported, and ciperSuccess stays false so the keys are kept
                        // in mParams below.
                        ciperSuccess = false;
                    }
                }

                // Runs after the encrypted values are merged and before any keys are removed, so
                // it sees both.
                HttpUtils.processUrl(mRequestUrl, mParams);

                // Keys are removed only when encryption succeeded. After a failure they stay, so
                // the request still carries those values.
                if (isNeedCiper() && ciperSuccess) {
                    String[] needCiper = UrlHelpers.getNeedCiperKeys();
                    for (String key : needCiper) {
                        mParams.remove(key);
                    }
                }
            }

            setCiperSuccess(ciperSuccess);
        }

        return mRequestUrl;
    }

    @Override
    public Object parseNetworkResponse(DataLoadResponse response)
            throws DataLoadError {
        try {
            // Starts empty so that an IOException while reading lets decoding go on with empty
            // text rather than aborting here.
            byte deResult[] = new byte[]{};
            try {
                deResult = HttpUtils.inputStreamToByteArray(response.mInputStream);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            String charset = HttpUtils.parseCharset(response.mHeaders, ByteXorDecoder.decode(new byte[]{}, 22));
            String value = new String(deResult, charset);
            JSONObject jsonValues;
            try {
                String decryptstr = HttpUtils.getDecryptEntity(value);
                jsonValues = new JSONObject(decryptstr);

                VADLog.d(StringDecoder.decode(new byte[]{}, 237), ByteXorDecoder.decode(new byte[]{}, 185) + decryptstr);
            } catch (JSONException e) {
                VADLog.e(StringDecoder.decode(new byte[]{}, 152), ByteXorDecoder.decode(new byte[]{}, 29), e);
                throw new DataLoadError(
                        402120,
                        StringDecoder.decode(new byte[]{}, 201));
            } catch (Exception e2) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 13), StringDecoder.decode(new byte[]{}, 225), e2);
                throw new DataLoadError(
                        402121,
                        StringDecoder.decode(new byte[]{}, 155));
            }
            Object result = null;
            // Without a parser the method returns null as a successful result.
            if(mBaseParser != null){
                result = mBaseParser.doParseData(jsonValues);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 149), ByteXorDecoder.decode(new byte[]{}, 124), e);
        } catch (JSONException e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 95), ByteXorDecoder.decode(new byte[]{}, 130), e);
        }
        throw new DataLoadError(
                402121,
                ByteXorDecoder.decode(new byte[]{}, 69));
    }
}
