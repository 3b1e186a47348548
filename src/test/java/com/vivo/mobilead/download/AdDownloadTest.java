/*
 * Drives an app ad's install click under Robolectric with the SDK initialised and then offline.
 * The parsed ad goes into an express ad wrap. A BtnAdInstallView gets that ad and the wrap's
 * private click listener, read by reflection. The click should create an AdDownload that
 * AdDownloadManager can find under the same ad. Its status should later reach 5 with a positive
 * download id, while an unfiltered query of the download engine returns no rows.
 */
package com.vivo.mobilead.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.nativead.BaseNativeExpressAdWrap;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDownloadTest {

    @Test
    public void anAppAdsInstallClickRunsItsDownloadAndHearsTheEngineFail() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADItemData ad = new ADItemData(new JSONObject("{adStyle:2, adType:5, appInfo:{'':'com.example.game'}}"));
        BaseNativeExpressAdWrap wrap = new BaseNativeExpressAdWrap(activity, new AdParams.Builder("express-pos").build(), null);
        wrap.adItemData = ad;
        // AdInstallView.setText stops at a hidden colour, so the button is given the ad and the wrap's
        // click listener as the native template would give them
        Field listener = BaseNativeExpressAdWrap.class.getDeclaredField("onADWidgetItemClickListener");
        // The field is private, so it must be made accessible before its value can be read from
        // the wrap and cast to the listener type.
        listener.setAccessible(true);
        BtnAdInstallView button = new BtnAdInstallView(activity);
        button.mAdItemData = ad;
        button.setOnAWClickListener((OnADWidgetItemClickListener) listener.get(wrap));

        button.performClick();
        AdDownload download = AdDownloadManager.from().getDownload(ad);
        // the task's columns are named by hidden keys, so the engine gets no URL and fails the task
        OfflineAds.waitFor(() -> download.getDownloadStatus() == 5);

        assertEquals(5, download.getDownloadStatus());
        assertTrue(download.getDownloadId() > 0);
        // The task was given an id above, yet the engine's query with no selection, arguments or
        // order returns nothing.
        assertTrue(DownloadManager.getInstance().queryDownloads(null, null, null).isEmpty());
    }
}
