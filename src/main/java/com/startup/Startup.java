/*
 * Single entry point that triggers a time sync through TimeSync.
 */
package com.startup;

import app.assetloader.TimeSync;

public class Startup {

    public static void run() {
        TimeSync.getInstance().syncTime();
    }
}
