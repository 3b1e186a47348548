/*
 * Runs a material download of one localhost image URL that is expected to fail, with a five-second
 * timeout and callbacks not forced onto the UI thread. No ADItemData is set on the task. The test
 * checks that onMaterialFailed still reaches the callback, once, with code 40216.
 */
package com.vivo.mobilead.unified.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.callback.MaterialRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialRequestTaskTest {

    @Test
    public void failedDownloadWithoutAdDataReachesTheCallback() throws Exception {
        List<Integer> failures = new ArrayList<>();
        MaterialRequestTask.build().setMaterialUrls(List.of("http://localhost:1/a.png")).setRequestMdTimeout(5000)
                .setUiThreadCallback(false).setRequestCallback(new MaterialRequestCallback() {
                    public void onMaterialSuccess(ADItemData adItemData) { }
                    public void onMaterialFailed(AdError error) { failures.add(error.getErrorCode()); }
                }).run();
        OfflineAds.waitFor(() -> !failures.isEmpty());

        // Comparing against a one-element list also catches a second failure callback.
        assertEquals(List.of(40216), failures);
    }
}
