package app.analytics;

import android.app.Application;

public interface AdError2 {
    void init(Application application);
}
