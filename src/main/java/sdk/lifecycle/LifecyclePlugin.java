/*
 * Abstract base with init and reInit taking the Application, plus two public flags that nothing in
 * this class sets.
 */
package sdk.lifecycle;

import android.app.Application;

public abstract class LifecyclePlugin {
    public boolean isExecInit;
    public boolean isExecReInit;

    public abstract void init(Application application);

    public abstract void reInit(Application application);
}
