/*
 * Extends the generic DataResponse with an enabled flag, and counts a response as successful only
 * when its code equals 200.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataResponse;

public class ChannelResponse extends DataResponse {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSuccess() {
        return getCode() == 200;
    }
}
