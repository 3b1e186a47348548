/*
 * Reports load, plugin and install outcomes as log lines, and stores the version being installed
 * in the private preferences file unionsdk_stability.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

public class StabilityReporter {

    /**
     * Holds three cost values, in whatever unit the caller fills in. toString prints all three for
     * the client load report.
     */
    public static class Record {
        public long loadCost;
        public long totalCost;
        public long initCost;

        @Override
        public String toString() {
            return "Record{loadCost=" + loadCost + ", totalCost=" + totalCost + ", initCost=" + initCost + "}";
        }
    }

    /**
     * Each report method needs a non-null context, because it reads the package name for the log
     * line.
     */
    public static void report(Context context, int loadType, Record record) {
        LOG.i("StabilityReporter", context.getPackageName() + " client load " + loadType + " " + record);
    }

    public static void report(Context context, int loadType, String pluginName, int source) {
        LOG.i("StabilityReporter", context.getPackageName() + " plugin " + pluginName + " load " + loadType + " from " + source);
    }

    public static void reportInstallResult(Context context, int result, int error, String version) {
        LOG.i("StabilityReporter", context.getPackageName() + " install " + version + " result " + result + " error " + error);
    }

    public static void recordVersion(Context context, String version) {
        // apply writes asynchronously, and each call overwrites the single installing_version
        // entry.
        context.getSharedPreferences("unionsdk_stability", Context.MODE_PRIVATE).edit()
                .putString("installing_version", version).apply();
    }
}
