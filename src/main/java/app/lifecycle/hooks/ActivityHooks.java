/*
 * Static lifecycle entry points for an Activity. onCreate initialises SdkBootstrap with default
 * Options, and new intents and activity results go to SdkBootstrap unchanged.
 */
package app.lifecycle.hooks;

import android.app.Activity;
import android.content.Intent;

import app.bootstrap.Options;
import app.bootstrap.SdkBootstrap;

public class ActivityHooks {

    public static void onCreate(Activity activity) {
        // Passes the application context, not the activity, and builds fresh default Options, so
        // every onCreate calls init2 again.
        SdkBootstrap.init2(activity.getApplicationContext(), new Options.Builder().build());
    }

    // Resume and pause reach SdkBootstrap through the Application's activity callbacks.
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SdkBootstrap.dispatchNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkBootstrap.dispatchActivityResult(activity, requestCode, resultCode, data);
    }
}
