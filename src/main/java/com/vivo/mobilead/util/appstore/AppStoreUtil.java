/*
 * Creates random IDs and attaches one to an ad's data when its config asks for app store status
 * callbacks, either through the in-page and not-in-page settings or through the first click reward
 * style.
 */
package com.vivo.mobilead.util.appstore;

import app.text.bytes.codec.decode.ByteStringDecoder;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.RetentionPopWinStyleConfig;

import java.util.List;
import java.util.UUID;

/**
 * 应用商店状态回调ID生成
 */
public class AppStoreUtil {


    public static String getRandomGenerationId() {

        // Every occurrence of the decoded string is removed from the text of a new random UUID.
        return UUID.randomUUID().toString().replace(ByteStringDecoder.decode(new byte[]{-93}, 142), "");

    }

    public static void setAppStoreCallBackId(ADItemData data) {
        if (data != null && data.getAdConfig() != null) {
            AdConfig config = data.getAdConfig();
            int inAdPage = config.getInAdPage();
            int notInAdPage = config.getNotInAdPage();
            // Either setting being nonzero assigns a fresh ID, replacing any ID already set.
            if (inAdPage != 0 || notInAdPage != 0) {
                data.setAppStoreStatusCallbackId(AppStoreUtil.getRandomGenerationId());
            }

            // Used only when no ID is set yet: the first click reward style decides, and only a
            // triggering behavior above 10 gets an ID, so 11 does and 10 does not.
            if (TextUtils.isEmpty(data.getAppStoreStatusCallbackId())) {
                List<RetentionPopWinStyleConfig> clickRewardStyleList = data.getAdConfig().getClickRewardStyleList();
                if (clickRewardStyleList != null && clickRewardStyleList.size() > 0) {
                    RetentionPopWinStyleConfig retentionPopWinStyleConfig = clickRewardStyleList.get(0);
                    if (retentionPopWinStyleConfig != null && retentionPopWinStyleConfig.getTriggeringBehavior() > 10) {
                        data.setAppStoreStatusCallbackId(AppStoreUtil.getRandomGenerationId());
                    }
                }
            }
        }
    }


}
