/*
 * Immutable holder for an app id, readable by field or getter.
 */
package ad.manager;

public class StringConfig {
    public final String appId;

    public StringConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
