// Stand-in for the analytics service SDK's game API: no analytics service runs here, so nothing is recorded.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

    public static void init(Context context) {
    }

    public static void pay(double cash, double coin, int source) {
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
    }
}
