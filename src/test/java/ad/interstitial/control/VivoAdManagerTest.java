/*
 * Drives the ad adapter, the manager and each format controller under Robolectric, mostly with the
 * network cut, and checks what reaches a HostSlot or the ad layout. setUp starts the application
 * and hands a resumed activity to LifecycleHub, so AdController has a current activity. It also
 * clears the SDK helper's private init flag, so each test begins with the SDK not started. Where
 * the SDK gives no callback offline, a test pulls the SDK's private listener out by reflection and
 * calls it as the SDK would.
 */
package ad.interstitial.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapter.VivoAdapter;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.StringConfig;
import app.bootstrap.LifecycleHub;
import app.bootstrap.AppApplication;
import app.bootstrap.Started;

// The hidden type names all read "" (README, "Hidden strings"): VivoAdManager sends every request to
// its first branch, so the format controllers' jobs are reached from the controllers it creates.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoAdManagerTest {

    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        Started.reset();
        app = Started.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleHub.getInstance().activityOnCreate(activity);
        // The helper is one shared object returned by from(), so its init flag would carry over
        // from an earlier test; setting it false through reflection makes each test start the SDK
        // itself.
        Field init = VivoAdHelper.class.getDeclaredField("mInit");
        init.setAccessible(true);
        init.set(VivoAdHelper.from(), false);
    }

    @After
    public void tearDown() {
        Started.reset();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report no connection, so later SDK
        // requests fail.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void hostAdapterStartsTheAdSdk() {
        VivoAdapter adapter = new VivoAdapter();
        assertTrue(adapter.init(AdController.getDefault().getCurrentActivity()));

        // The SDK is started here with the config's app id, and the test expects the application,
        // not the activity, as the SDK's context.
        adapter.loadAdSource(new StringConfig("host-app-id"));

        assertTrue(VivoAdHelper.from().isInit());
        assertSame(app, VivoAdHelper.from().getContext());
        assertEquals("host-app-id", VivoAdHelper.from().getAppId());
    }

    @Test
    public void loadsBeforeTheSdkStartsWaitAndRunOncePerPosition() {
        VivoAdapter adapter = new VivoAdapter();
        adapter.init(AdController.getDefault().getCurrentActivity());
        HostSlot first = new HostSlot(1, "native-pos");
        HostSlot again = new HostSlot(2, "native-pos");

        // Both loads come before the SDK starts and share one position id. Once loadAdSource runs,
        // only the later slot is expected to get STATUS_LOADED while the earlier hears nothing, so
        // one waiting load is kept per position.
        adapter.loadAD(first.info);
        adapter.loadAD(again.info);
        assertEquals(List.of(), first.events);
        adapter.loadAdSource(new StringConfig("host-app-id"));

        assertEquals(List.of(), first.events);
        assertEquals(List.of("status " + AdInfo.STATUS_LOADED), again.events);
    }

    @Test
    public void startupSplashStartsTheSdkAndCoversTheScreenUntilItsRequestFails() throws Exception {
        // The list records each child the ad layout gains or loses, which is how the splash cover
        // is seen with no SDK view present.
        List<String> cover = new ArrayList<>();
        ((ViewGroup) AdController.getDefault().getAdLayout("")).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { cover.add("added " + child.getClass().getSimpleName()); }
            public void onChildViewRemoved(View parent, View child) { cover.add("removed " + child.getClass().getSimpleName()); }
        });
        VivoAdManager.getInstance().init();

        VivoAdManager.getInstance().openSplash("splash-pos", "host-app-id", "", "");
        assertEquals("host-app-id", VivoAdHelper.from().getAppId());
        // The network goes offline after the SDK has its app id. Idling the main looper for 3000
        // ms lets delayed work run, and the wait ends once the layout has changed twice: an
        // ImageView cover added, then removed when the request fails.
        goOffline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        OfflineAds.waitFor(() -> cover.size() == 2);

        assertEquals(List.of("added ImageView", "removed ImageView"), cover);
    }

    @Test
    public void offlineBannerAnswersTheHostOnceAndHasNothingToOpen() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(11, "banner-pos");
        BannerAdManager banner = new BannerAdManager();

        // Offline, the load answers with one error code. Opening afterwards finds nothing loaded
        // and answers with -1, so the slot holds two errors in that order and no show.
        banner.loadBanner(slot.info);
        OfflineAds.waitFor(() -> slot.errorCount() > 0);
        banner.openBanner(slot.info, AdController.getDefault().createAdListener(slot.info));

        assertEquals(List.of("error 40216", "error -1"), slot.events);
    }

    @Test
    public void offlineInterstitialAnswersTheHostOnce() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(12, "interstitial-pos");

        // Each other format loaded offline is expected to report a single error with the same code
        // as the banner load, and nothing else.
        new InterstitialAdController().loadInterstitialAd(slot.info);
        OfflineAds.waitFor(() -> slot.errorCount() > 0);

        assertEquals(List.of("error 40216"), slot.events);
    }

    @Test
    public void offlineRewardVideoAnswersTheHostOnce() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(13, "reward-pos");

        new RewardVideoController().loadRewardAd(slot.info);
        OfflineAds.waitFor(() -> slot.errorCount() > 0);

        assertEquals(List.of("error 40216"), slot.events);
    }

    @Test
    public void offlineNativeExpressAnswersTheHostOnce() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(14, "express-pos");

        new NativeExpressAdController().loadMsg(slot.info);
        OfflineAds.waitFor(() -> slot.errorCount() > 0);

        assertEquals(List.of("error 40216"), slot.events);
    }

    @Test
    public void floatIconOnScreenReachesTheHostAsShownAndExposed() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(15, "icon-pos");
        FloatIconAdController icon = new FloatIconAdController();

        icon.loadIconAD(slot.info);
        // Offline no icon comes; answer as the SDK does once its icon is on screen.
        sdkListener(icon).onAdShow();

        // onAdShow reaches the slot twice, first as the overlay's show and then as a successful
        // open result, in that order.
        assertEquals(List.of("show", "open SUCCESS"), slot.events);
    }

    @Test
    public void floatIconAskedForWhileOneIsReadyLoadsOnceThatOneCloses() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot first = new HostSlot(16, "icon-pos");
        HostSlot second = new HostSlot(17, "icon-pos");
        FloatIconAdController icon = new FloatIconAdController();

        // The second request arrives while the first icon is ready. The second slot gets
        // STATUS_LOADED, and nothing else, only after the SDK reports the first icon closed and a
        // new one ready.
        icon.loadIconAD(first.info);
        sdkListener(icon).onAdReady();
        icon.loadIconAD(second.info);
        sdkListener(icon).onAdClose();
        sdkListener(icon).onAdReady();

        assertEquals(List.of("status " + AdInfo.STATUS_LOADED), second.events);
    }

    @Test
    public void splashOpenedAfterTheSdkStartedIsRequestedAtOnce() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(18, "splash-pos");
        VivoAdManager.getInstance().init();

        // With the SDK already started, the request is made at once; offline the slot hears a
        // single -1 error and no open.
        VivoAdManager.getInstance().openSplash(slot.info, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        OfflineAds.waitFor(() -> slot.errorCount() > 0);

        assertEquals(List.of("error -1"), slot.events);
    }

    @Test
    public void splashReadyForAHostSlotWithoutAViewHostCoversTheScreen() throws Exception {
        OfflineAds.initThenGoOffline();
        HostSlot slot = new HostSlot(19, "splash-pos");
        VivoAdManager.getInstance().init();
        VivoAdManager.getInstance().openSplash(slot.info, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        OfflineAds.waitFor(() -> slot.errorCount() > 0);
        // The view is passed to the SDK's private listener, reached through three fields: the
        // manager's splash agent, its SDK splash ad and that ad's listener. With no view host in
        // the slot, the expected parent is the shared ad layout.
        View splash = new View(RuntimeEnvironment.getApplication());

        ((UnifiedVivoSplashAdListener) field(UnifiedVivoSplashAd.class, "mListener", field(VivoSplashLoader.class,
                "vivoSplashAd", field(VivoAdManager.class, "mVivoSplashAgent", VivoAdManager.getInstance())))).onAdReady(splash);

        assertSame(AdController.getDefault().getAdLayout(""), splash.getParent());
    }

    /**
     * Reads a field declared on exactly the given class, not an inherited one, after lifting
     * access checks; owner is the instance read from.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static UnifiedVivoFloatIconAdListener sdkListener(FloatIconAdController icon) throws Exception {
        // Takes the entry at index 0 of the controller's sparse array, the one with the lowest
        // key, and returns the listener that ad holds.
        Object ad = ((SparseArray<?>) field(FloatIconAdController.class, "iconAdArray", icon)).valueAt(0);
        return (UnifiedVivoFloatIconAdListener) field(UnifiedVivoFloatIconAd.class, "mListener", ad);
    }
}
