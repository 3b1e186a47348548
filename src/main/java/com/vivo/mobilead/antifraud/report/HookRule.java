/*
 * Immutable value that pairs a retry limit with a blocked flag; both are fixed at construction and
 * only read afterwards.
 */
package com.vivo.mobilead.antifraud.report;

public final class HookRule {

    private final int retryLimit;
    private final boolean blocked;

    public HookRule(int retryLimit, boolean blocked) {
        this.retryLimit = retryLimit;
        this.blocked = blocked;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
