/*
 * Builds request settings for the anti-fraud network layer: a target URL taken from the global
 * option, plus three identity headers.
 */
package com.vivo.mobilead.antifraud.net;

import com.vivo.mobilead.antifraud.VivoAntiFraud;

import java.util.HashMap;
import java.util.Map;

public final class RequestConfig {

    final String url;
    final Map<String, String> headers = new HashMap<>();

    private RequestConfig(String url) {
        this.url = url;
    }

    public static RequestConfig create(String appId, String sdkName, String buildType) {
        // When VivoAntiFraud.option is unset, the URL is left null instead of throwing, and the
        // headers are still filled.
        RequestConfig config = new RequestConfig(VivoAntiFraud.option == null ? null : VivoAntiFraud.option.getUrl());
        config.headers.put("appId", appId);
        config.headers.put("sdkName", sdkName);
        config.headers.put("buildType", buildType);
        return config;
    }
}
