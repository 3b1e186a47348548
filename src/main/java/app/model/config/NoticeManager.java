/*
 * Shows remote-configured notice dialogs one at a time, in descending order of their limit value.
 * parse fills a map of ServiceConfig items and a sorted Integer array once per instance.
 * processNotice then takes the first value in that array, finds the matching item, and checks a
 * per-title record in shared preferences to decide whether the item may show again. It then shows
 * it through showDialog after a one-second delay. When an item is skipped, or its button has
 * status 2, processNotice is called again for the next item. Status 1 ends the app through
 * exitApp.
 */
package app.model.config;

import app.ads.AdHooks;
import app.ads.track.EventTracker;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.assetloader.SpUtils;
import app.assetloader.ThreadUtils;
import app.bootstrap.AdSdkHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

    /**
     * Log tag; also used as the preferences file name for every per-notice record read and written
     * here.
     */
    public static String TAG = ByteXorDecoder.decode(new byte[]{}, 213);

    /**
     * Each call uses up the first entry of config, so recursive calls from skipped items or
     * status-2 clicks run at most once per parsed item and stop when config is empty.
     */
    public void processNotice(String sl) {
        // Closes any dialog still open before the next notice can replace the alert field.
        if (null != alert) {
            alert.dismiss();
        }
        // Only the first call parses; later calls reuse the map and the already shortened config.
        parse(sl);
        if (isValidResponse(sl) && config.length > 0) {
            // Copies config into a mutable list so the first value can be removed and the array
            // rebuilt.
            tempConfig = new ArrayList<>(Arrays.asList(config));
            currentItems = null;
            // Picks the item whose limit equals the first value. If several match, the last one
            // visited in HashMap order wins. If none match, currentItems stays null and nothing is
            // shown for this value.
            for (Map.Entry<String, ServiceConfig> entry : map.entrySet()) {
                if (entry.getValue().getLimit() == tempConfig.get(0)) {
                    currentItems = entry.getValue();
                }
            }
            LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 186) + tempConfig);
            // The value is dropped even when no item matched, so the next call moves on. For
            // example, [5, 3, 1] becomes [3, 1].
            tempConfig.remove(0);
            // Removes the map entry stored under the chosen item's title, so the map shrinks as
            // items are consumed.
            if (null != currentItems) map.remove(currentItems.getTitle());
            config = toIntegerArray(tempConfig.toArray());
            LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 27) + config);
            if (null != currentItems) {
                LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 40) + currentItems.getTitle() + ByteXorDecoder.decode(new byte[]{}, 175) + currentItems.getCount());
                // The switch reads the currentItems field when it runs, not a captured copy, so a
                // later processNotice call changes what a pending runnable sees.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1001: shown once, 1002: once per day, 1003: up to a stored number of times
                        switch (NoticeManager.this.currentItems.getCount()) {
                            case 1001:
                                // Per-title flag. It is set before the delayed show, so the item
                                // counts as shown even if showDialog then returns early.
                                if (!SpUtils.getBoolean(TAG, StringDecoder.decode(new byte[]{}, 152) + NoticeManager.this.currentItems.getTitle(), false)) {
                                    SpUtils.putBoolean(TAG, ByteXorDecoder.decode(new byte[]{}, 188) + NoticeManager.this.currentItems.getTitle(), true);
                                    HandlerUtils.postDelayed(new Runnable() {
                                        public void run() {
                                            NoticeManager.this.showDialog(NoticeManager.this.currentItems, sl);
                                        }
                                    }, 1000L);
                                } else {
                                    // Already shown, so go straight on to the next notice in
                                    // order.
                                    processNotice(sl);
                                }
                                break;

                            case 1002:
                                int oldDay = SpUtils.getInt(TAG, StringDecoder.decode(new byte[]{}, 27) + NoticeManager.this.currentItems.getTitle(), -1);
                                // Field 6 of Calendar is DAY_OF_YEAR. A stored 45 read on day 45
                                // skips the notice, while a stored 45 read on day 46 shows it.
                                // Because only the day of the year is compared, the same day a
                                // year later also counts as already shown.
                                int nowDay = Calendar.getInstance().get(6);
                                // -1 means nothing is stored yet, so a first run always shows the
                                // notice.
                                if (oldDay != -1 && oldDay == nowDay) {
                                    processNotice(sl);
                                    break;
                                }
                                // Records today before the show, so a second call on the same day
                                // skips it.
                                SpUtils.putInt(TAG, ByteXorDecoder.decode(new byte[]{}, 135) + NoticeManager.this.currentItems.getTitle(), nowDay);
                                LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 102) + SpUtils.getInt(TAG, ByteXorDecoder.decode(new byte[]{}, 45), 0));
                                HandlerUtils.postDelayed(new Runnable() {
                                    public void run() {
                                        NoticeManager.this.showDialog(NoticeManager.this.currentItems, sl);
                                    }
                                }, 1000L);
                                break;

                            case 1003:
                                // Number of times this title has been shown so far, starting from
                                // 0 when nothing is stored.
                                int count = SpUtils.getInt(TAG, StringDecoder.decode(new byte[]{}, 112) + NoticeManager.this.currentItems.getTitle(), 0);
                                // getVersion acts as the show limit, and parse reads it only for
                                // type 1003. With a limit of 3, the counts 0, 1 and 2 show the
                                // notice and count 3 skips it.
                                if (count < NoticeManager.this.currentItems.getVersion()) {
                                    SpUtils.putInt(TAG, ByteXorDecoder.decode(new byte[]{}, 16) + NoticeManager.this.currentItems.getTitle(), count + 1);
                                    LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 250) + SpUtils.getInt(TAG, ByteXorDecoder.decode(new byte[]{}, 101) + NoticeManager.this.currentItems.getTitle(), 0));
                                    HandlerUtils.postDelayed(new Runnable() {
                                        public void run() {
                                            NoticeManager.this.showDialog(NoticeManager.this.currentItems, sl);
                                        }
                                    }, 1000L);
                                    break;
                                }
                                processNotice(sl);
                                break;

                            // Any other count value shows nothing and does not advance to the next
                            // notice.
                            default:
                                break;
                        }

                    }
                });
            }
        }
    }
    public static String getLogTag() {
        return TAG;
    }
    /**
     * The item being shown. It is written by processNotice and read by the delayed runnables.
     */
    public ServiceConfig currentItems;
    public static ServiceConfig getCurrentItems(NoticeManager manager) {
        return manager.currentItems;
    }
    /**
     * Static bridge so the click listener can end the app.
     */
    public static void requestExit(NoticeManager manager) {
        manager.exitApp();
    }
    /**
     * Once true, parse does nothing. It is set even when the input was empty or invalid, so a
     * failed first parse is never retried on this instance.
     */
    public boolean parsed = false;
    public static NoticeManager instance;
    /**
     * Holds the parsed values during parse, then serves as the working list in processNotice.
     */
    public List<Integer> tempConfig = new ArrayList<>();
    /**
     * Lazily creates one shared instance on first call.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * Items keyed by a string field of each JSON entry, filled only by parse.
     */
    public HashMap<String, ServiceConfig> map = new HashMap<>();
    /**
     * Pending values, sorted highest first; element 0 is the next one to try.
     */
    public Integer[] config;
    public static Dialog getAlert(NoticeManager manager) {
        return manager.alert;
    }
    public Dialog alert;
    public TextView title;
    public TextView content;
    public Button onLie;
    /**
     * Finishes every task of the app on Lollipop and later, then the top activity if it is still
     * running, and finally ends the process with System.exit(0).
     */
    public final void exitApp() {
        Activity activity = AdSdkHolder.getInstance().getTopActivity();
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(StringDecoder.decode(new byte[]{}, 181));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (null != appTasks) {
                for (ActivityManager.AppTask appTask : appTasks) {
                    LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 155) + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }
        // The activity is null-checked here, though it was already used to look up the service
        // above.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
        System.exit(0);
    }
    /**
     * Reads the JSON only if it contains a marker substring. Each array entry becomes a
     * ServiceConfig: text fields, limit, count type, and status, plus a show limit for type 1003.
     */
    public final void parse(String sl) {
        if (!parsed) {
            if (!TextUtils.isEmpty(sl)) {
                try {
                    JSONObject jso = new JSONObject(sl);
                    if (jso.toString().contains(StringDecoder.decode(new byte[]{116, 100, 113, 57, 49, 76, 114, 48, 109, 43, 43, 71, 53, 89, 65, 61, 10}, 217))) {
                        JSONObject json1 = jso.optJSONObject(StringDecoder.decode(new byte[]{}, 114));
                        JSONArray jsonArr = json1.optJSONArray(StringDecoder.decode(new byte[]{}, 166));
                        LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 39) + jsonArr.length());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            ServiceConfig client = new ServiceConfig();
                            JSONObject item = jsonArr.optJSONObject(i);
                            client.setTitle(item.optString(StringDecoder.decode(new byte[]{}, 255), ByteXorDecoder.decode(new byte[]{}, 68)));
                            client.setUrl(item.optString(StringDecoder.decode(new byte[]{}, 243), ""));
                            client.setName(item.optString(StringDecoder.decode(new byte[]{}, 173), ByteXorDecoder.decode(new byte[]{}, 125)));
                            // Integer.parseInt throws NumberFormatException on non-numeric text.
                            // Only JSONException is caught, so such input propagates to the
                            // caller.
                            client.setLimit(Integer.parseInt(item.optString(StringDecoder.decode(new byte[]{}, 53), ByteXorDecoder.decode(new byte[]{}, 52))));
                            int count = Integer.parseInt(item.optString(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 7)));
                            client.setCount(count);
                            // The per-item show limit is read only for type 1003, the one branch
                            // in processNotice that uses it.
                            if (count == 1003) {
                                client.setVersion(Integer.parseInt(item.optString(StringDecoder.decode(new byte[]{}, 122), ByteXorDecoder.decode(new byte[]{}, 21))));
                            }
                            client.setStatus(Integer.parseInt(item.optString(StringDecoder.decode(new byte[]{}, 162), ByteXorDecoder.decode(new byte[]{}, 236))));
                            // The map key comes from its own field, so two entries with the same
                            // key leave only the later one.
                            map.put(item.optString(ByteXorDecoder.decode(new byte[]{}, 56), ByteXorDecoder.decode(new byte[]{}, 242)), client);
                            // The value pushed here is what gets sorted and matched against
                            // getLimit in processNotice.
                            tempConfig.add(Integer.parseInt(item.optString(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 205))));
                        }

                        arr = tempConfig.toArray();
                        config = toIntegerArray(arr);
                        LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 213) + arr.length + ByteXorDecoder.decode(new byte[]{}, 58) + config.length);
                        // sort in descending order
                        for (int i = 0; i < config.length; i++) {
                            // Exchange sort: each position i ends up with the largest remaining
                            // value. For example, [1, 5, 3] becomes [5, 3, 1].
                            for (int j = i + 1; j < config.length; j++) {
                                if (config[i] < config[j]) {
                                    int temp = config[i];
                                    config[i] = config[j];
                                    config[j] = temp;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set outside the try, so a parse that throws JSONException is also marked done.
            parsed = true;
        }
    }
    /**
     * Sends an event only when a tracker has been installed on AdHooks; otherwise it does nothing.
     */
    public static void reportEvent(Context context, HashMap<String, String> params) {
        EventTracker tracker = AdHooks.tracker;
        if (null != tracker) {
            tracker.track(context, ByteXorDecoder.decode(new byte[]{}, 160), params);
        }
    }
    public Object[] arr;
    /**
     * Builds a non-cancelable full-screen dialog on the current top activity. It does nothing
     * below API 17 or when that activity is missing, finishing or destroyed.
     */
    public void showDialog(ServiceConfig item, String sl) {
        Activity activity = AdSdkHolder.getInstance().getTopActivity();
        if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Local map of event parameters, shadowing the field of the same name; the item title
            // is one value.
            HashMap<String, String> map = new HashMap<>();
            map.put(ByteXorDecoder.decode(new byte[]{}, 226), item.getTitle());
            map.put(ByteXorDecoder.decode(new byte[]{}, 242), ByteXorDecoder.decode(new byte[]{}, 202));
            reportEvent(activity, map);
            // Calls applyStatusBar on the other NoticeManager class's singleton before the dialog
            // is built.
            app.remote.config.NoticeManager.getInstance().applyStatusBar(activity);
            alert = new Dialog(activity, R.style.w99);
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            RelativeLayout layout;
            // The layout choice follows that singleton's tab index: index 0 gets one layout, any
            // other value the second.
            if (app.remote.config.NoticeManager.getInstance().getTabIndex() == 0) {
                layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.yeg, null);
            } else {
                layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.zz, null);
            }
            title = (TextView) layout.findViewById(R.id.c07);
            content = (TextView) layout.findViewById(R.id.gsz);
            onLie = (Button) layout.findViewById(R.id.cgd);

            // The title view shows the item's url field and the content view its name field.
            title.setText(item.getUrl());
            content.setText(item.getName());
            title.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Only statuses 1 and 2 change the button label; other statuses keep the layout's
            // default text.
            if (item.getStatus() == 1) {
                onLie.setText(R.string.oog);
            } else if (item.getStatus() == 2) {
                onLie.setText(R.string.dci);
            }
            onLie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 exits the app, and status 2 goes on to the next notice. Any other
                    // status only closes the dialog.
                    if (item.getStatus() == 1) {
                        requestExit(NoticeManager.this);
                    } else if (item.getStatus() == 2) {
                        processNotice(sl);
                    }
                    getAlert(NoticeManager.this).cancel();
                }
            });
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog fills the window and the
            // container is centered at its content's height.
            alert.setContentView(layout, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout llContainer = (LinearLayout) layout.findViewById(R.id.ll_container);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.height = -2;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            llContainer.setLayoutParams(layoutParams);
            alert.show();
        }
    }
    /**
     * True only when the JSON contains a marker substring and parse has stored at least one item.
     * processNotice needs this before it touches config.
     */
    public boolean isValidResponse(String sl) {
        if (!TextUtils.isEmpty(sl)) {
            try {
                JSONObject jso = new JSONObject(sl);
                if (jso.toString().contains(ByteXorDecoder.decode(new byte[]{}, 26))) {
                    return !map.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(TAG, ByteXorDecoder.decode(new byte[]{}, 43));
        }
        return false;
    }
    /**
     * Casts each element to Integer. A non-Integer element throws ClassCastException, and null
     * elements are copied through as null.
     */
    public Integer[] toIntegerArray(Object[] objArr) {
        Integer[] newarr = new Integer[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            newarr[i] = (Integer) objArr[i];
        }
        return newarr;
    }
}
