/*
 * Static slot for the shared InstallAdHandler; null until something assigns it.
 */
package app.click;

import app.click.install.InstallAdHandler;

public class InstallHandlerHolder {
    public static InstallAdHandler installHandler;
}
