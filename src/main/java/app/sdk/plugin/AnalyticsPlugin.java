/*
 * Declares the hooks an analytics plugin implements. They cover application and activity lifecycle
 * callbacks and custom events with an optional value, parameter map or int value. Game-economy
 * calls record bonuses, purchases, item use and payments, and level calls record a level's start,
 * finish or failure and the player's level. The rest cover page timing, account sign-in and
 * sign-off, first-launch events, an OpenGL context, common and custom parameters, and crash and
 * real-time uploads.
 */
package app.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public interface AnalyticsPlugin {
    void init(Context context);

    void applicationAttachBaseContext(Application application);

    void applicationOnCreate(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void event(Context context, String event);

    void event(Context context, String event, String value);

    void event(Context context, String event, HashMap<String, String> params);

    void eventValue(Context context, String event, HashMap<String, String> params, int value);

    void bonus(double amount, int source);

    void bonus(String item, int count, double price, int source);

    void buy(String item, int count, double price);

    void use(String item, int count, double price);

    void pay(double price, double currency, int payType);

    void pay(double price, String item, int count, double currency, int payType);

    void startLevel(String level);

    void finishLevel(String level, String reason);

    void failLevel(String level, String reason);

    void setPlayerLevel(int level);

    void onPageStart(String page);

    void onPageEnd(String page);

    void profileSignIn(String id);

    void profileSignIn(String provider, String id);

    void profileSignOff();

    void setAccountId(String accountId);

    void setFirstLaunchEvent(Context context, List<String> events);

    void setOpenGLContext(GL10 gl10);

    void trackCommonParameter(Map<String, Object> params);

    void trackCustomParameter(String value);

    void crashUpload(String type, HashMap<String, Object> params);

    void realTimeUpload(String id, HashMap<String, Object> params);
}
