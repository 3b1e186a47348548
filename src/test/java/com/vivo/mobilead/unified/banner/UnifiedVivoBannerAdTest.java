package com.vivo.mobilead.unified.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoBannerAdTest {

    private final List<VivoAdError> errors = new ArrayList<>();
    private View readyView;

    @Test
    public void offlineBannerAnswersOneRequestError() throws Exception {
        VivoAdHelper.from().init(RuntimeEnvironment.getApplication(), "media-app-id");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UnifiedVivoBannerAd(activity, new AdParams.Builder("banner-pos").build(), new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View bannerView) {
                readyView = bannerView;
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                errors.add(adError);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        }).loadAd();
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        assertNull(readyView);
    }
}
