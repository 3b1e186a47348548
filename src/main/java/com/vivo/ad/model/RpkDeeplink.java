/*
 * Second Deeplink variant with no fields of its own; only status is parsed.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class RpkDeeplink extends Deeplink {

    public RpkDeeplink(JSONObject object) {
        super(object);
    }
}
