/*
 * Current time in milliseconds taken from TimeSync's date, not from the raw system clock.
 */
package com.timing;

import app.assetloader.TimeSync;

public class Clock {

    public static long nowMillis() {
        return TimeSync.getInstance().getCurrentDate().getTime();
    }
}
