/*
 * Hosts one SDK page inside a plain Activity. It merges the launching Intent's data-URI query and
 * string extras into one parameter map, picks a page from the numeric "page" entry, and forwards
 * resume, destroy, back-press and permission-result callbacks to that page. The page is built once
 * in onCreate and held in a field. If no page matches, the activity logs and finishes at once, and
 * every later callback checks for null so it does nothing.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.sdkplugin.dialog.ForceExitPrompt;
import com.vivo.sdkplugin.dialog.PayDialog;
import com.vivo.unionsdk.cookie2.WebPage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class ClientActivity extends Activity {

    /**
     * Key of the parameter whose integer value selects the page; the three constants below are its
     * recognised values.
     */
    public static final String PAGE = "page";
    public static final int PAGE_WEB = 1001;
    public static final int PAGE_PAY = 1002;
    public static final int PAGE_FORCE_EXIT = 1003;

    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = readParams(getIntent());
        page = createPage(params);
        if (page == null) {
            LOG.w("ClientActivity", "no page for " + params);
            finish();
            return;
        }
        page.setOrientation();
        page.onCreate();
    }

    private BasePage createPage(Map<String, String> params) {
        // A missing, blank or non-numeric "page" parses to -1 and falls to the default branch. For
        // example, "1002" builds a PayDialog, and " 1003 " is trimmed and builds a
        // ForceExitPrompt.
        switch (Helpers.stringToInt(params.get(PAGE), -1)) {
            case PAGE_WEB:
                return new WebPage(this, params);
            case PAGE_PAY:
                return new PayDialog(this, params);
            case PAGE_FORCE_EXIT:
                return new ForceExitPrompt(this, params);
            default:
                return null;
        }
    }

    private static Map<String, String> readParams(Intent intent) {
        Map<String, String> params = new HashMap<>();
        if (intent.getData() != null) {
            // URI query values go in first, so a string extra with the same key overwrites them.
            params.putAll(UrlHelpers.getUriQueryMap(intent.getDataString()));
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Extras of other types, such as ints or booleans, are dropped, so a page number
                // must arrive as a string.
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        // The page is torn down before the Activity's own onDestroy runs.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The page gets the back press first; returning true consumes it, otherwise default
        // handling finishes the activity.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
