/*
 * Contract for an analytics plugin: a boolean init from a context, activity lifecycle and result
 * callbacks, two pay overloads, and events carrying either a single value or a parameter map.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface Plugin {
    boolean init(Context context);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void pay(double money, String currencyType, int virtualCurrency, double virtualCurrencyAllowance, int orderId);

    void pay(double money, double amount, int count);

    void event(Context context, String eventName, String value);

    void event(Context context, String eventName, HashMap<String, String> params);
}
