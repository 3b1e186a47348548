/*
 * Singleton that holds sampling percentages for reporting; save replaces both values, and
 * sampleLog makes a random keep-or-drop decision against the log percentage.
 */
package com.vivo.mobilead.antifraud.report.config;

import java.util.Random;

public final class ReportConfig {

    private static final ReportConfig INSTANCE = new ReportConfig();
    private volatile int logPercent = 100;
    private volatile int eventPercent = 100;

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    public void save(int logPercent, int eventPercent) {
        this.logPercent = logPercent;
        this.eventPercent = eventPercent;
    }

    /**
     * nextInt(100) yields 0 to 99, so with logPercent 30 the values 0 to 29 pass, a 30% chance;
     * 100 always passes and 0 never does.
     */
    public boolean sampleLog() {
        return new Random().nextInt(100) < logPercent;
    }
}
