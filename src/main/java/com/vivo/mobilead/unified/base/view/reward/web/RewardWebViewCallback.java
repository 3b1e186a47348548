/*
 * Callbacks through which RewardWebView tells its owner about page progress, touch clicks,
 * finished loads and load errors.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import com.vivo.mobilead.model.Constants;

public interface RewardWebViewCallback {
    void onProgress();

    void onClick(int areaNo, boolean landing, Constants.TriggerAction triggerAction);

    void onFinish(String url);

    void onError();
}
