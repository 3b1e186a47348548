/*
 * Root of every agent kind; each must clear a timeout by payload.
 */
package app.ad.core.agent;

public abstract class BaseAgent {
    public abstract void clearTimeout(String payload);
}
