/*
 * Decides whether a payment of a given amount may go ahead under a tiered limit and, when it may
 * not, shows a modal message. checkAndShowLimit refreshes the used amount from an optional
 * external tracker, loads and caches the tier once from KvStore, and picks a message by tier
 * range. showDialog then builds the dialog on the main thread. Used amounts persist in
 * SharedPreferences opened by initPrefs, which must run before getStoredTotal, addAmount,
 * recordUsage or resetIfNewMonth because prefs starts null. recordUsage adds successful payments
 * and lets the tracker's total override the local one.
 */
package app.ui.dialog2;

import app.assetloader.DeviceUtils;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.assetloader.ThreadUtils;
import app.bootstrap.AdSdkHolder;
import app.remote.config.NoticeManager;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.util.messages.ads.SpendingTrackerHolder;
import app.util.messages.ads.callback.SpendingTracker;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.channel.ChannelBridge;
import com.yh.emkp.vivo.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class QuotaManager {
    /**
     * Null until initPrefs opens the preferences file named after the channel id.
     */
    public SharedPreferences prefs = null;

    /**
     * A value of -1 means not yet loaded; checkAndShowLimit reads it once and reuses the cached
     * value on later calls.
     */
    public int tier = -1;
    /**
     * Running total compared against the caps; it is divided by 100 for display, so 2000 shows as
     * 20 in the chosen format.
     */
    public int usedAmount = 0;

    public boolean checkAndShowLimit(int amount) {

        boolean isNeedShow = false;
        // When the channel value is missing or matches the exempt value, the check is skipped and
        // returns false unless a forced update is active.
        String channel = ChannelBridge.getValue(StringDecoder.decode(new byte[]{}, 48));
        if (null == channel || channel.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 140))) {
            if (!NoticeManager.getInstance().isForceUpdate()) {
                return false;
            }
            //强制更新情况下，限制也要处理
        }
        // The tracker's total replaces the local one when a tracker is registered; any failure
        // keeps the local value.
        try {
            SpendingTracker callback = SpendingTrackerHolder.callback;
            if (null != callback) {
                usedAmount = callback.getUsedAmount();
            }
        } catch (Throwable e) {
        }
        if (tier == -1) {
            String key;
            String defaultValue;

            // Which key holds the tier, and its fallback, depends on whether another KvStore entry
            // is empty; a non-numeric stored value makes parseInt throw out of this method.
            if (TextUtils.isEmpty(KvStore.getString(StringDecoder.decode(new byte[]{}, 53), ""))) {
                key = StringDecoder.decode(new byte[]{}, 173);
                defaultValue = StringDecoder.decode(new byte[]{}, 87);
            } else {
                key = ByteXorDecoder.decode(new byte[]{}, 197);
                defaultValue = StringDecoder.decode(new byte[]{}, 110);
            }
            tier = Integer.parseInt(KvStore.getString(key, defaultValue));
        }

        String text = "";
        String msg = ByteXorDecoder.decode(new byte[]{}, 61) + usedAmount + ByteXorDecoder.decode(new byte[]{}, 212) + tier;
        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 61), msg);
        // Below 8, negatives included, every amount is refused; 8 to 15 and 16 to 17 have
        // per-payment and running-total caps; 18 and above never shows a dialog.
        if (tier < 0) {
            text = StringDecoder.decode(new byte[]{}, 74);
            isNeedShow = true;
        } else if (tier < 8) {
            text = ByteXorDecoder.decode(new byte[]{}, 116);
            isNeedShow = true;
        } else if (tier < 16) {
            // Example: usedAmount 18000 and amount 3000 give 21000, which is over 20000, so the
            // remaining allowance is 2000 and is shown as 2000/100 = 20.
            if (amount > 5000 || (usedAmount + amount) > 20000) {
                int sumAmount = 20000 - usedAmount;
                // Clamped so an already exceeded total reports zero remaining instead of a
                // negative figure.
                if(sumAmount<0){
                    sumAmount=0;
                }
                DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 76));
                String str = df.format((float) sumAmount / (float) 100);

                text = StringDecoder.decode(new byte[]{}, 103) + str + ByteXorDecoder.decode(new byte[]{}, 82);
                isNeedShow = true;
            }

        } else if (tier < 18) {
            // Same rule with doubled caps: 10000 per payment and 40000 in total.
            if (amount > 10000 || (usedAmount + amount) > 40000) {
                int sumAmount = 40000 - usedAmount;
                if(sumAmount<0){
                    sumAmount=0;
                }
                DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 229));
                String str = df.format((float) sumAmount / (float) 100);

                text = ByteXorDecoder.decode(new byte[]{}, 28) + str + ByteXorDecoder.decode(new byte[]{}, 137);
                isNeedShow = true;
            }

        }

        if (isNeedShow) {
            showDialog(text);
        }
        // True means the payment should be blocked; the dialog is posted asynchronously, so it may
        // appear after this returns.
        return isNeedShow;
    }

    public final void showDialog(String text) {
        // Dialog views must be built on the main thread, so calls from any thread are posted
        // there.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog mFeedbackDialog = new Dialog(AdSdkHolder.getSdk().getContext(),
                        R.style.qa9);
                mFeedbackDialog.setCancelable(true);
                // The back key dismisses the dialog, but touches outside it do not.
                mFeedbackDialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = mFeedbackDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(null);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    if (lp != null) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                    dialogWindow.setAttributes(lp);
                }

                LinearLayout dialogView = (LinearLayout) LayoutInflater.from(AdSdkHolder.getSdk().getContext()).inflate(R.layout.c4, null);
                TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
                TextView tvOK = (TextView) dialogView.findViewById(R.id.tv_OK);
                int w = DeviceUtils.getScreenSize(AdSdkHolder.getSdk().getContext()).getWidth();
                // Content width is four fifths of the screen, e.g. 864 pixels on a 1080-pixel-wide
                // display.
                mFeedbackDialog.setContentView(dialogView, new LinearLayout.LayoutParams(w * 4 / 5,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedbackDialog.cancel();
                    }
                });
                tvContent.setText(text);
                mFeedbackDialog.show();
            }
        });


    }

    public int getUsedAmount() {
        return usedAmount;
    }

    public int getStoredTotal() {
        return prefs.getInt(ByteXorDecoder.decode(new byte[]{}, 233), 0);
    }

    /**
     * Updates the in-memory total first so the stored value matches it, then adds the amount to a
     * separately stored cumulative figure.
     */
    public void addAmount(int amount) {
        usedAmount += amount;
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 42), getUsedAmount()).apply();
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 73), getStoredTotal() + amount).apply();
    }

    public void initPrefs(String channelId) {
        prefs = AdSdkHolder.getInstance().getApplication().getApplicationContext()
                .getSharedPreferences(channelId, Context.MODE_PRIVATE);
        // Restores the persisted total, then clears it if the last recorded payment fell in
        // another calendar month.
        usedAmount = prefs.getInt(ByteXorDecoder.decode(new byte[]{}, 188), 0);
        resetIfNewMonth();
    }

    public void recordUsage(PayParams params) {
        resetIfNewMonth();
        // Only payments with error code zero count toward the limit.
        if (params.getErrorCode() == 0) {
            addAmount(params.getAmount());
            // resetIfNewMonth later compares against this timestamp.
            prefs.edit().putLong(StringDecoder.decode(new byte[]{}, 38), System.currentTimeMillis()).apply();
            try{
                SpendingTracker callback = SpendingTrackerHolder.callback;
                if(null!=callback){
                    callback.addUsedAmount(params.getAmount());
                    // When a tracker exists, its total takes precedence over the locally added
                    // value.
                    usedAmount =   SpendingTrackerHolder.callback.getUsedAmount();
                }
            }catch (Throwable e){}
        }
    }

    public void resetIfNewMonth() {
        long now = System.currentTimeMillis();
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(now);

        int curM = curCalendar.get(Calendar.MONTH);

        Calendar oldCalendar = Calendar.getInstance();
        // With no stored timestamp the default is now, so the months match and nothing is reset.
        oldCalendar.setTimeInMillis(prefs.getLong(StringDecoder.decode(new byte[]{}, 45), now));
        int oldM = oldCalendar.get(Calendar.MONTH);

        // A differing month clears both the stored and the in-memory totals.
        if (curM != oldM) {
            prefs.edit().putInt(ByteXorDecoder.decode(new byte[]{}, 215), 0).apply();
            usedAmount = 0;
        }
    }
}
