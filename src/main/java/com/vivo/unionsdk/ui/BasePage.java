/*
 * Base screen tied to a host Activity. It keeps the activity, the passed params and an appId read
 * from AccountController at construction, and offers empty lifecycle hooks for subclasses to
 * override. Window access and closing are delegated to the activity, and onBackPressed returns
 * false unless overridden.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import com.vivo.unionsdk.AccountController;

import java.util.Map;

public class BasePage {

    protected final Activity activity;
    protected final Map<String, String> params;
    protected final String appId;

    public BasePage(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        this.appId = AccountController.getInstance(activity).getAppId();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void setOrientation() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public void closeWindow() {
        activity.finish();
    }
}
