/*
 * Prompt page whose onCreate shows it if the activity is not finishing and otherwise closes it,
 * which finishes the activity; subclasses supply a priority and fill in show.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

public abstract class BasePrompt extends BasePage {

    public BasePrompt(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    public abstract int getPriority();

    public boolean canShow() {
        return !activity.isFinishing();
    }

    public void show() {
    }

    public void close() {
        closeWindow();
    }

    @Override
    public void onCreate() {
        if (canShow()) {
            show();
        } else {
            close();
        }
    }
}
