/*
 * Lazily creates one shared instance whose reportStart call starts the shared DeviceReporter, the
 * same as AppLauncher.start.
 */
package app.startup.sync;

public class ConfigLoader {
    private static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void reportStart() {
        DeviceReporter.getInstance().start();
    }
}
