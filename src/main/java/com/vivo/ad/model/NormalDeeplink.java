/*
 * Deeplink variant that adds nothing; its status comes from the parent constructor.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class NormalDeeplink extends Deeplink {

    public NormalDeeplink(JSONObject object) {
        super(object);
    }
}
