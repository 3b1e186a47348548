// Stand-in for the social sign-in/share SDK's agent interface (the SDK and its agents are not in this tree, so none signs in).
package com.platform.social.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.lifecycle.ResultCallback;
import sdk.platform.callback.SocialResult;

public interface SocialAgent {
    void init(Context context, Runnable onReady);

    int getType();

    boolean isInited();

    boolean isLogined();

    boolean isSupport();

    void login(ResultCallback callback);

    void login(int type, ResultCallback callback);

    void logout();

    SocialResult getLoginResult();

    SocialResult getUserInfo();

    void setUserInfo(HashMap<String, String> userInfo);

    void updateUserInfo(ResultCallback callback);

    void updateUserInfo(ResultCallback callback, int type);

    void share(HashMap<String, String> params, ResultCallback callback);

    void invite(HashMap<String, String> params, ResultCallback callback);

    boolean inviteEnable();

    void askPeopleForSomething(int requestCode, String[] items, String title, String content, ResultCallback callback);

    void launchMiniProgram(String programId, String path);

    void openApplication();

    void openWxCustomer(String customerId, String customerUrl, ResultCallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onSaveInstanceState(Activity activity, Bundle bundle);
}
