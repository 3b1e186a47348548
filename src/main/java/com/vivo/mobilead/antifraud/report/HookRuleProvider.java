/*
 * Process-wide singleton that hands out the current HookRule through a volatile field; callers
 * must handle a null rule.
 */
package com.vivo.mobilead.antifraud.report;

public final class HookRuleProvider {

    private static final HookRuleProvider INSTANCE = new HookRuleProvider();
    private volatile HookRule rule;

    public static HookRuleProvider getInstance() {
        return INSTANCE;
    }

    public HookRule getRule() {
        return rule;
    }
}
