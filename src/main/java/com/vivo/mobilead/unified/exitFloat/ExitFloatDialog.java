/*
 * Shows a list of ad items in a transparent, title-less dialog over an activity and wires the
 * view's exit, back, item-click and exposure callbacks to reporting and to a listener. `render`
 * must run before `show`, because it sets the content view, stores the item list and the listener,
 * and installs every callback. On exposure, each visible grid cell is measured on screen and
 * reported before the listener's `onAdShow`. A click on an item registers an app-store notify
 * callback for that item, which `dismiss` later hands back through
 * `PartAppStoreNofityHandler.part2Global`.
 */
package com.vivo.mobilead.unified.exitFloat;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.exitfloat.ExitFloatView;
import com.vivo.mobilead.util.JsonUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitFloatDialog extends Dialog {
    /**
     * Items set by `render`; the position of a clicked or exposed item indexes into this list.
     */
    private List<ADItemData> mAdItemDatas;
    private Activity mActivity;
    private UnifiedVivoExitAdListener mAdListener;
    /**
     * Passed unchanged to the show report at exposure time.
     */
    private long mReadyTime;
    private ExitFloatView mExitFloatView;

    /**
     * The window setup here (transparent background, no title) must happen before `render` calls
     * `setContentView`, since window features cannot be requested after content is added.
     */
    public ExitFloatDialog(@NonNull Activity activity) {
        super(activity);
        this.mActivity = activity;
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        setOwnerActivity(activity);
        if (window != null) {
            // A fully transparent colour, so only `ExitFloatView` draws anything visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        setFeatureDrawableAlpha(0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExitFloatView = new ExitFloatView(activity);
    }

    /**
     * Screen-space rectangle of a view, from `getLocationOnScreen` plus its size; for example,
     * location (10, 20) with width 100 and height 50 gives Rect(10, 20, 110, 70).
     */
    private Rect getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return new Rect(x, y, view.getWidth() + x, view.getHeight() + y);
    }

    /**
     * Builds the exposure message for the visible grid items and reports each item's
     * third-party show event with its on-screen bounds.
     */
    private String getMsgAndReportThird(GridView gridView, List<ADItemData> list) {
        // Stays empty when the list is null or empty, so the show report then receives "".
        String msg = "";
        if (list != null && !list.isEmpty()) {
            int childCount = gridView.getChildCount();
            JSONArray itemArray = new JSONArray();
            // Walks the grid's laid-out children and skips any index at or past the list size; for
            // example, 3 children with 2 items handles only indices 0 and 1.
            for (int i = 0; i < childCount; i++) {
                if (i < list.size()) {
                    ADItemData itemData = list.get(i);
                    View childAt = gridView.getChildAt(i);
                    JSONObject itemObject = new JSONObject();
                    if (!TextUtils.isEmpty(itemData.getToken())) {
                        JsonUtil.put(itemObject, StringDecoder.decode(new byte[]{}, 168), itemData.getToken());
                    }
                    if (!TextUtils.isEmpty(itemData.getAdId())) {
                        JsonUtil.put(itemObject, ByteXorDecoder.decode(new byte[]{}, 110), itemData.getAdId());
                    }
                    if (!TextUtils.isEmpty("" + itemData.getDspId())) {
                        JsonUtil.put(itemObject, ByteXorDecoder.decode(new byte[]{}, 84), "" + itemData.getDspId());
                    }
                    AdMaterial adMaterial = itemData.getAdMaterial();
                    Video video = itemData.getVideo();
                    // The video id, when a video exists, overwrites the material uuid because it
                    // is assigned second.
                    String materialId = "";
                    if (adMaterial != null) {
                        materialId = adMaterial.getUuid();
                    }
                    if (video != null) {
                        materialId = video.getVideoId();
                    }
                    if (!TextUtils.isEmpty(materialId)) {
                        JsonUtil.put(itemObject, StringDecoder.decode(new byte[]{}, 110), materialId);
                    }
                    int left;
                    int top;
                    int right;
                    int bottom;
                    // A child that is not laid out is reported with all bounds 0 and gets no
                    // position keys in the JSON.
                    if (childAt != null) {
                        Rect bounds = getBounds(childAt);
                        left = bounds.left;
                        top = bounds.top;
                        right = bounds.right;
                        bottom = bounds.bottom;
                        JsonUtil.put(itemObject, ByteXorDecoder.decode(new byte[]{}, 101), "" + left);
                        JsonUtil.put(itemObject, ByteXorDecoder.decode(new byte[]{}, 236), "" + top);
                        JsonUtil.put(itemObject, StringDecoder.decode(new byte[]{}, 105), "" + right);
                        JsonUtil.put(itemObject, ByteXorDecoder.decode(new byte[]{}, 233), "" + bottom);
                    } else {
                        top = 0;
                        left = 0;
                        right = 0;
                        bottom = 0;
                    }
                    // The third-party show event is sent for each handled item, even when its JSON
                    // object ends up empty; -999 fills the click-coordinate slots that do not
                    // apply to a show.
                    ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom, "", null);
                    // Only objects with at least one key join the array sent in the show message.
                    if (itemObject.length() > 0) {
                        itemArray.put(itemObject);
                    }
                }
            }
            try {
                msg = itemArray.toString();
            } catch (Exception unused) {
            }
        }
        return msg;
    }

    /**
     * Closing the dialog first, then passing each item to `part2Global`, so notify handling
     * registered during clicks outlives the dialog; any exception is swallowed.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (this.mAdItemDatas != null) {
                if (this.mAdItemDatas.size() > 0) {
                    for (ADItemData itemData : this.mAdItemDatas) {
                        PartAppStoreNofityHandler.part2Global(itemData);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Stores the list, listener and ready time read later by the callbacks, renders the list into
     * the view and makes it the content view.
     */
    public void render(final List<ADItemData> list, UnifiedVivoExitAdListener unifiedVivoExitAdListener, long readyTime) {
        this.mAdListener = unifiedVivoExitAdListener;
        this.mAdItemDatas = list;
        this.mReadyTime = readyTime;
        this.mExitFloatView.render(list);
        setContentView(this.mExitFloatView);
        this.mExitFloatView.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit button dismisses the dialog and finishes the host activity, but only
                // while the activity is not already finishing.
                if (ExitFloatDialog.this.mActivity != null && !ExitFloatDialog.this.mActivity.isFinishing()) {
                    ExitFloatDialog.this.dismiss();
                    ExitFloatDialog.this.mActivity.finish();
                }
            }
        });
        // The back button only dismisses the dialog and leaves the activity running.
        this.mExitFloatView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ExitFloatDialog.this.mActivity != null && !ExitFloatDialog.this.mActivity.isFinishing()) {
                    ExitFloatDialog.this.dismiss();
                }
            }
        });
        this.mExitFloatView.setOnADWidgetItemClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, final Analysis analysis) {
                // The item is then read from `mAdItemDatas`, which `render` set to this same list.
                if (list != null && analysis != null && list.size() >= analysis.position) {
                    final ADItemData itemData = (ADItemData) ExitFloatDialog.this.mAdItemDatas.get(analysis.position);
                    if (itemData != null) {
                        // Registered before the jump so app-store notifications for this item
                        // reach `ExtraAppStoreNotifyCallback`.
                        PartAppStoreNofityHandler.register(itemData, new ExtraAppStoreNotifyCallback(itemData));
                        analysis.setAutoDownload(false).setAdType(ByteXorDecoder.decode(new byte[]{}, 2)).setInterfaceVersion(0).setRenderType(4);
                        // The click response from the jump is stored on `analysis` before the
                        // click report is sent, so the report carries it.
                        analysis.setClickResponse(JumpUtil.dealClick(ExitFloatDialog.this.mActivity, itemData, analysis));
                        ReportUtil.reportAdClick(itemData, analysis);
                        ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY, analysis.x, analysis.y, -999, -999, -999, -999, "", analysis.triggerAction);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (ExitFloatDialog.this.mAdListener != null) {
                                    // Positions are 0-based in `analysis` but 1-based for the
                                    // listener; the first item gives `onAdClick(1)`.
                                    ExitFloatDialog.this.mAdListener.onAdClick(analysis.position + 1);
                                }
                            }
                        });
                    }
                }
            }
        });
        this.mExitFloatView.setExposureListener(new ExitFloatView.ExposureListener() {
            @Override
            public void onExposure(GridView gridView) {
                // The message argument also triggers the per-item third-party show reports inside
                // `getMsgAndReportThird`, so those are sent before this show report.
                ReportUtil.reportAdShow(ExitFloatDialog.this.getMsgAndReportThird(gridView, ExitFloatDialog.this.mAdItemDatas), ByteXorDecoder.decode(new byte[]{}, 131), 0, ParserField.MediaSource.VIVO.intValue(), 4, 43, ExitFloatDialog.this.mReadyTime);
                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (ExitFloatDialog.this.mAdListener != null) {
                            ExitFloatDialog.this.mAdListener.onAdShow();
                        }
                    }
                });
                // Sent after the show report and after `onAdShow` has been queued on the UI
                // thread.
                AppStoreBroadcast.send();
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Key code 4 is the back key; the repeat-count check finishes the activity once
                // per press, not on auto-repeat.
                if (i == 4 && keyEvent.getRepeatCount() == 0) {
                    if (ExitFloatDialog.this.mActivity != null) {
                        ExitFloatDialog.this.mActivity.finish();
                    }
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // still runs and cancels it.
                return false;
            }
        });
    }

    /**
     * Exceptions thrown while showing the window are swallowed, so a failed show leaves the dialog
     * hidden without crashing the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception unused) {
        }
    }

    /**
     * Forwards each app-store notification for its item to `handlerJump`, together with the
     * dialog's activity.
     */
    public class ExtraAppStoreNotifyCallback implements AppStoreNotifyCallback {
        private ADItemData adItemData;

        public ExtraAppStoreNotifyCallback(ADItemData adItemData) {
            this.adItemData = adItemData;
        }

        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
            PartAppStoreNofityHandler.handlerJump(appStoreNotifyData, this.adItemData, ExitFloatDialog.this.mActivity);
        }
    }
}
