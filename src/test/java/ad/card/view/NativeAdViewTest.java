/*
 * Robolectric tests of NativeAdView against the shared AdController and HostAdManager singletons.
 * Each test starts from Started.reset, a set-up Activity registered with LifecycleHub, and a
 * listener that records status, click and open events as strings. Each also uses a NativeAdImpl
 * built from a one-entry ad list with id "7" and key "slot". The tests check closing, ignoring
 * callbacks for unknown ads, and a delayed click report.
 */
package ad.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.yh.emkp.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.manager.AdController;
import ad.manager.HostAdManager;
import ad.manager.AdError;
import ad.manager.AdInfo;
import ad.manager.OpenStatus;
import app.bootstrap.Started;
import app.core.ad.nativead.NativeAdImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdViewTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private NativeAdImpl ad;

    @Before
    public void setUp() {
        Started.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is reported to LifecycleHub as created before any ad view is built.
        app.bootstrap.LifecycleHub.getInstance().activityOnCreate(activity);
        HostAdManager.getInstance().addListener(new HostAdManager.AdEventListener() {
            public void onStatusChanged(AdInfo adInfo, int status) { events.add("status " + status); }
            public void onClicked(AdInfo adInfo) { events.add("click " + adInfo.getId()); }
            public void onNativeLoaded(AdInfo adInfo) { }
            public void onOpenResult(AdInfo adInfo, OpenStatus status, AdError error) { events.add("open " + status); }
        });
        AdInfo info = AdController.getDefault().parseAdList("[{\"id\":\"7\",\"adKey\":\"slot\"}]").get(0);
        ad = new NativeAdImpl(activity, info);
        // Gives the ad a 40 by 20 ARGB icon bitmap.
        ad.setIconBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        Started.reset();
    }

    @Test
    public void viewBindsIntoTheActivityAndReportsClose() {
        List<String> closed = new ArrayList<>();
        NativeAdView view = new NativeAdView(activity, ad);
        view.setCloseListener(() -> closed.add("closed"));

        view.onAdBound(AdController.getDefault().createAdListener(ad.getAdInfo()));
        // Binding must place the view inside the ad layout registered under the view's name.
        assertSame(AdController.getDefault().getAdLayout(view.getViewName()), view.getParent());

        // Clicking the view with id yug must close the ad: the close listener runs once, listeners
        // see a successful open and then the closed status, and the view is detached.
        view.findViewById(R.id.yug).performClick();

        assertEquals(List.of("closed"), closed);
        assertEquals(List.of("open SUCCESS", "status " + AdInfo.STATUS_CLOSED), events);
        assertNull(view.getParent());
    }

    @Test
    public void clickCallbackForAnAdWithoutAViewIsIgnored() {
        // Id 99 matches no ad created here, so this callback must record no event.
        AdController.getDefault().nativeAdManager.eventCallBack(99, 1, null);

        assertEquals(List.of(), events);
    }

    @Test
    public void clickOpensTheShownAdHalfASecondLater() {
        NativeAdView view = new NativeAdView(activity, ad);
        HostAdManager.getInstance().showNativeAd(ad, "slot");

        view.onClick();
        // At 400 ms only the loaded status from showNativeAd has been recorded; the click report
        // has not arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("status " + AdInfo.STATUS_LOADED), events);
        // Another 100 ms, 500 in all, lets the delayed click fire, reporting the ad's id 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(List.of("status " + AdInfo.STATUS_LOADED, "click 7"), events);
    }
}
