/*
 * Singleton that treats the app as being in the foreground exactly when InstallToastHelper reports
 * that it is not in the background.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.installtoast.InstallToastHelper;

public class AppBackgroundManager {

    private static final AppBackgroundManager INSTANCE = new AppBackgroundManager();

    public static AppBackgroundManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppOnForeground() {
        return !InstallToastHelper.from().isBackground();
    }
}
