/*
 * Reads one integer setting from the notice text of the remote configuration held by the
 * AdSdkHolder singleton. The notice is logged first. It is parsed as a JSON object only when it is
 * non-empty, and the value is read with optInt, which yields 0 when the key is missing or not
 * numeric.
 */
package app.ads.stats;

import app.bootstrap.AdSdkHolder;
import app.remote.config.RemoteConfig;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 从远程配置的 JSON 中读取一个整数配置项
 */
public class ViewCountReader {

    /**
     * @return 配置的值，无配置或解析失败时为 0
     */
    public static int readViewCount() {
        int value = 0;
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        if (config != null) {
            String noticeStr = config.getNotice();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 183) + noticeStr);
            if (!TextUtils.isEmpty(noticeStr)) {
                try {
                    // 解析配置 JSON
                    JSONObject jsonObject = new JSONObject(noticeStr);
                    value = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 237));
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 135), ByteXorDecoder.decode(new byte[]{}, 54) + value);
                } catch (Exception e) {
                    // A malformed notice only prints the trace, and the result stays 0 because the
                    // assignment never ran.
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
