/*
 * Small static helpers for ad code: the orientation to request with, destroying every ad wrapper
 * except a winning one, finding the current process name, a never-null feedback list, and
 * detecting Han characters in a string.
 */
package com.vivo.mobilead.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.SparseArray;

import java.util.ArrayList;

import com.vivo.ad.model.ADFeedback;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.ThirdBaseAdWrap;

public class Utils {

    public static int getRequestOrientation() {
        Context context = VivoAdHelper.from().getContext();
        // With no context yet, 1 is returned without asking DensityUtils.
        return context == null ? 1 : DensityUtils.getOrientation(context);
    }

    /**
     * With winner null every non-null wrap is destroyed; otherwise only the entry whose key equals
     * winner survives. For keys 1, 2 and 3 with winner 2, wraps 1 and 3 are destroyed.
     */
    public static void destroyNewUnusedWraps(Integer winner, SparseArray<? extends BaseAdWrap> wraps) {
        // A null array is treated as empty by the loop condition.
        for (int i = 0; wraps != null && i < wraps.size(); i++) {
            BaseAdWrap wrap = wraps.valueAt(i);
            if (wrap != null && (winner == null || wraps.keyAt(i) != winner)) {
                wrap.destroy();
            }
        }
    }

    /**
     * Same selection rule as destroyNewUnusedWraps, applied to ThirdBaseAdWrap entries.
     */
    public static void destroyUnusedWraps(Integer winner, SparseArray<? extends ThirdBaseAdWrap> wraps) {
        for (int i = 0; wraps != null && i < wraps.size(); i++) {
            ThirdBaseAdWrap wrap = wraps.valueAt(i);
            if (wrap != null && (winner == null || wraps.keyAt(i) != winner)) {
                wrap.destroy();
            }
        }
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process; null when none
        // matches or the list is unavailable.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static ArrayList<ADFeedback> buildFeedback(ADItemData adItemData) {
        // Never returns null: a null ad or a null feedback list yields a new empty list.
        ArrayList<ADFeedback> feedbacks = adItemData == null ? null : adItemData.getFeedbacks();
        return feedbacks == null ? new ArrayList<ADFeedback>() : feedbacks;
    }

    public static boolean checkCnString(String text) {
        if (text == null) {
            return false;
        }
        // Returns true at the first code point in the HAN script, so a string with a Han character
        // at index 3 returns there; null or text without Han yields false.
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
