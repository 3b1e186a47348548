package app.ui.dialog2;

import app.util.messages.lifecycle.service.LifecycleService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class LifecycleDelegate implements LifecycleService {
    @Override
    public void attachContext(Context context) {
        LifecycleManager.getInstance().init(context);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {
        LifecycleManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void initialize() {
        // Only makes sure the singleton is created
        LifecycleManager.getInstance();
    }

    @Override
    public void onApplicationCreate(Application application) {
        LifecycleManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        LifecycleManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        LifecycleManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LifecycleManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void onActivityResume(Activity activity) {
        LifecycleManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        LifecycleManager.getInstance().activityOnPause(activity);
    }
}
