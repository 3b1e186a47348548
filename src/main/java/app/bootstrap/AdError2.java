package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public final class AdError2 {

    private static final AdError2 INSTANCE = new AdError2();

    public boolean cacheEnabled;
    public boolean started;
    public Activity currentActivity;

    public static AdError2 getInstance() {
        return INSTANCE;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void init() {
    }

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }
}
