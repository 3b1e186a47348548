// Stand-in for the channel host's application base: hands its subclass the start-up hooks, as a start-up module.
package com.sdk.channel.base;

import android.app.Application;
import android.content.Context;

import sdk.core.platform.lib.module.Module;

public abstract class ChannelApplication implements Module {

    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void onApplicationCreated(Application application) {
        onCreate(application);
    }

    public void onCreate(Application application) {
    }

    public abstract int getPayType();

    public void onInitFinish() {
    }
}
