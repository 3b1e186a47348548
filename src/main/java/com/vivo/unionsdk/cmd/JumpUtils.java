/*
 * Opens screens either by starting an Android intent directly or, for numbered pages, by sending a
 * JumpCommand through CommandClient. Every intent path goes through startActivity, which sets a
 * target package, adds the extras, and logs rather than throws when no activity can handle the
 * intent.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.ui.ClientActivity;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class JumpUtils {

    public static void jumpToClientActivity(Activity activity, String url, String packageName, Map<String, String> params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is pointed at ClientActivity only when no package is given or the package is
        // this app's own. Otherwise it stays implicit.
        if (activity != null && (TextUtils.isEmpty(packageName) || packageName.equals(activity.getPackageName()))) {
            intent.setClass(activity, ClientActivity.class);
        }
        startActivity(activity, intent, packageName, params);
    }

    public static void jumpTo(Activity activity, String intentUri, String packageName, Map<String, String> params) {
        try {
            // When Intent.parseUri fails, for example on a malformed URI, the error is logged and
            // the jump is skipped.
            startActivity(activity, Intent.parseUri(intentUri, 0), packageName, params);
        } catch (Exception e) {
            LOG.e("JumpUtils", "bad intent " + intentUri, e);
        }
    }

    public static void jumpTo(Activity activity, int page, String packageName, Map<String, String> params) {
        CommandClient.getInstance().sendCommandToServer(packageName, new JumpCommand(activity, page, params));
    }

    public static void jumpToGameCenter(Activity activity, String url, String packageName, HashMap<String, String> params) {
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), packageName, params);
    }

    private static void startActivity(Activity activity, Intent intent, String packageName, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        // A package is set only when it names another app. An empty value, or this app's own
        // package, leaves the intent as built.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(activity.getPackageName())) {
            intent.setPackage(packageName);
        }
        // A null map adds no extras; otherwise each entry becomes a string extra.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("JumpUtils", "no activity for " + intent, e);
        }
    }
}
