/*
 * Enum singleton holding the Application passed to init; the field stays null until then.
 */
package sdk.core.platform.lib.module;

import android.app.Application;

public enum ApplicationHolder {
    INSTANCE;

    public Application application;

    public void init(Application application) {
        this.application = application;
    }
}
