/*
 * Holds one process-wide Context in a static volatile field that every thread can read.
 */
package com.vivo.mobilead.antifraud.report;

import android.content.Context;

public class ContextHolder {

    public static volatile Context context;
}
