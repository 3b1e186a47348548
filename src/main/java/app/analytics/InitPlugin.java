/*
 * Single hook that receives the Application to set up a plugin.
 */
package app.analytics;

import android.app.Application;

public interface InitPlugin {
    void init(Application application);
}
