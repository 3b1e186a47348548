/*
 * Lazily creates one shared instance whose start call only starts the shared DeviceReporter.
 */
package app.startup.sync;

public class AppLauncher {
    private static AppLauncher instance;

    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }
        return instance;
    }

    public void start() {
        DeviceReporter.getInstance().start();
    }
}
