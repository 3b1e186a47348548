/*
 * Abstract init agent that loads from a string config with a callback and has a public initialized
 * flag.
 */
package app.ad.core.agent;

import ad.manager.StringConfig;

public abstract class InitAgent extends BaseAgent {
    public boolean initialized;

    public abstract void load(StringConfig config, Callback callback);

    public interface Callback {
    }
}
