/*
 * Reads values from the RemoteConfig held by AdSdkHolder and builds small pieces of notice UI.
 * Extras lookups scan the config entries in order and return the first match, or "" when there is
 * no config or no entry has the key; several getters are thin wrappers over that lookup. A dialog
 * helper and an icon view builder round it out.
 */
package app.remote.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.assetloader.DeviceUtils;
import app.bootstrap.AdSdkHolder;
import app.sdk.toast.ViewUtil;

public class NoticeManager {
    private static NoticeManager instance;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public String getExtraValue(String key) {
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        if (config != null) {
            // The first entry whose extras contain the key wins, even when the mapped value is
            // null. Example: entries with extras {a:"1"} then {a:"2"} give "1" for "a".
            for (RemoteConfig.ConfigEntry entry : config.entries) {
                if (entry.extras != null && entry.extras.containsKey(key)) {
                    return entry.extras.get(key);
                }
            }
        }
        return "";
    }

    public String getContent() {
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        // Returns "" when no config is loaded; otherwise returns whatever getNotice yields.
        return config == null ? "" : config.getNotice();
    }

    public int getTabIndex() {
        Context context = AdSdkHolder.getInstance().getContext();
        // Returns an ActivityInfo orientation constant: landscape when the context is in
        // landscape, portrait otherwise, including when there is no context.
        return context != null && DeviceUtils.isLandscape(context)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void applyStatusBar(Activity activity) {
        DeviceUtils.setFullScreenImmersive(activity);
    }

    public boolean isForceUpdate() {
        // Only the exact string "1" counts; "true" or " 1" gives false.
        return "1".equals(getExtraValue("force_update"));
    }

    /**
     * Returns the tags array of the first entry that has one, which may be empty; returns null
     * when there is no config or no entry has tags.
     */
    public String[] getButtons() {
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        if (config != null) {
            for (RemoteConfig.ConfigEntry entry : config.entries) {
                if (entry.tags != null) {
                    return entry.tags;
                }
            }
        }
        return null;
    }

    public String getExtraLabel() {
        return getExtraValue("extra_label");
    }

    public int resolveChannelId() {
        String rating = getExtraValue("age_rating");
        // An empty or absent value gives 0; a non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(rating) ? 0 : Integer.parseInt(rating);
    }

    /**
     * The context is not used. Example: rating 12 looks up "age_rating_12".
     */
    public String resolveButtonText(Context context, int rating) {
        return getExtraValue("age_rating_" + rating);
    }

    public void showDetailDialog(Activity activity, String text) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public boolean isFullscreen() {
        return ViewUtil.isFullScreen(AdSdkHolder.getInstance().getActivity());
    }

    /**
     * Builds a white, clickable ImageView that shows the app's launcher icon centred without
     * scaling. Being clickable, it consumes touches instead of passing them to views behind it.
     * When fullscreen is true it also hides the status bar through a system UI flag.
     */
    public View createView(Activity activity, boolean fullscreen) {
        ImageView view = new ImageView(activity);
        view.setBackgroundColor(Color.WHITE);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setClickable(true);
        view.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        if (fullscreen) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        return view;
    }
}
