package app.ouid;

import android.content.Context;

import app.identity.FeatureFlags;
import app.identity.IdentityServiceClient;

/**
 * Entry point for reading the OUID.
 */

public class OuidSdk {

    /**
     * Get the OUID.
     *
     * @param context Context
     * @return OUID
     */
    public static String getOuid(final Context context) {
        // Only init sets the flag, so getOuid throws on every call until init has run once.
        if (!FeatureFlags.enabled) {
            throw new RuntimeException("SDK Need Init First!");
        }

        return IdentityServiceClient.Holder.INSTANCE.queryBound(context.getApplicationContext(), "OUID");
    }

    /**
     * Initializes the SDK; has to be called before the other methods.
     *
     * @param context Context
     */
    public static void init(final Context context) {
        // Verbose is computed before enabled is raised, and a repeated init call recomputes it.
        FeatureFlags.verbose = IdentityServiceClient.Holder.INSTANCE.isInstalled(context.getApplicationContext());
        FeatureFlags.enabled = true;
    }

    /**
     * get Verbose Status
     *
     * @return Verbose Status
     */
    public static boolean isVerbose() {
        // Same precondition as getOuid: isVerbose throws until init has run.
        if (!FeatureFlags.enabled) {
            throw new RuntimeException("SDK Need Init First!");
        }

        return FeatureFlags.verbose;
    }
}
