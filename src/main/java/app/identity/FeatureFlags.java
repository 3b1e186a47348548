package app.identity;

/**
 * 功能开关。
 */
public class FeatureFlags {
    /**
     * 日志开关。
     */
    public static boolean verbose = false;

    /**
     * 是否启用。
     */
    public static boolean enabled = false;
}
