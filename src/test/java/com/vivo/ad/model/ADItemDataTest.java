/*
 * Parses ad JSON into ADItemData and checks the type flags, app info, video, deeplink and config
 * parsing. It also checks the compliance helpers that read the result: whether the five elements
 * show, which areas are clickable, and when an app-store callback id is set. Most cases build
 * their data from a JSON string through the ad helper, relying on org.json's lenient parsing of
 * unquoted keys and single-quoted strings.
 */
package com.vivo.ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.appstore.AppStoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADItemDataTest {

    /**
     * A malformed string throws JSONException, which fails the test that passed it.
     */
    private static ADItemData ad(String json) throws Exception {
        return new ADItemData(new JSONObject(json));
    }

    @Test
    public void appAdWithAppInfoVideoAndDeeplink() throws Exception {
        // adStyle 2 with appInfo gives an app ad. The empty adMaterial makes it a no-image ad, and
        // the developer and version name fill the app info checked below.
        ADItemData data = ad("{adStyle:2, adType:4, appInfo:{developer:'d', versionName:'1.0', size:2048, '':'app'},"
                + " video:{videoUrl:'v.mp4'}, deeplink:{status:1}, adMaterial:{}}");
        // The request id is set on the mark info object and read back through getRequestID.
        data.getADMarkInfo().setRequestID("req");

        assertTrue(data.isAppAd());
        assertFalse(data.isWebAd());
        assertTrue(data.isDeeplink());
        assertTrue(data.isNoImage());
        assertEquals("req", data.getRequestID());
        assertEquals(2048, data.getNormalAppInfo().getSize());
        assertEquals("app", data.getNormalAppInfo().getName());
        // Developer, version name and app name are all present, so the five elements show.
        assertTrue(FiveElementCheckUtil.shouldShowElement(data));
        // No adConfig is given, and without one the video is not clickable.
        assertFalse(AdClickComplianceUtil.isVideoClickable(data));
    }

    @Test
    public void webAdWithoutAppInfoOrConfig() throws Exception {
        // adStyle 1 with a link URL reads as a web ad, and deeplink status 0 means no deeplink.
        ADItemData data = ad("{adStyle:1, adType:2, linkUrl:'u', deeplink:{status:0},"
                + " adMaterial:{'':['a.png']}}");

        assertTrue(data.isWebAd());
        assertFalse(data.isAppAd());
        assertFalse(data.isDeeplink());
        assertFalse(data.isNoImage());
        // A missing appInfo or video gives null, not an empty object.
        assertNull(data.getNormalAppInfo());
        assertNull(data.getVideo());
        assertFalse(FiveElementCheckUtil.shouldShowElement(data));
        // Without adConfig the banner is clickable but the wider area is not.
        assertTrue(AdClickComplianceUtil.isBannerClickable(data));
        assertFalse(AdClickComplianceUtil.isAreaClickable(data));
    }

    @Test
    public void styleFlagsAndFiveElementsNeedEveryElement() throws Exception {
        // Each adStyle maps to its flag: 5 to isH5Style, 12 to isAppAd, 8 to isRpkAd and 9 to
        // isAppointmentAd.
        assertTrue(ad("{adStyle:5}").isH5Style());
        assertTrue(ad("{adStyle:12}").isAppAd());
        assertTrue(ad("{adStyle:8}").isRpkAd());
        assertTrue(ad("{adStyle:9}").isAppointmentAd());
        // Without a developer the elements stay hidden. Under adStyle 8 they stay hidden even with
        // developer, version and name, so the style matters as well.
        assertFalse(FiveElementCheckUtil.shouldShowElement(ad("{adStyle:2, appInfo:{versionName:'1', '':'app'}}")));
        assertFalse(FiveElementCheckUtil.shouldShowElement(
                ad("{adStyle:8, appInfo:{developer:'d', versionName:'1', '':'app'}}")));
    }

    @Test
    public void configDecidesClickableAreasBitByBit() throws Exception {
        // 0b1000001 is 65, which sets only bits 0 and 6. Under it the banner and video are
        // clickable but the ending card is not.
        ADItemData data = ad("{adType:9, video:{}, adConfig:{clickableCtl:" + 0b1000001 + "}}");
        // Area 3 still counts as a clickable area view for this data.
        Analysis ending = new Analysis().setArea(3);

        assertTrue(AdClickComplianceUtil.isBannerClickable(data));
        assertTrue(AdClickComplianceUtil.isVideoClickable(data));
        assertFalse(AdClickComplianceUtil.isEndingCardClickable(data));
        assertTrue(AdClickComplianceUtil.isAreaClickView(ending, data));
        // An empty adConfig on adType 2 leaves the area clickable, unlike the missing config in
        // the web ad test.
        assertTrue(AdClickComplianceUtil.isAreaClickable(ad("{adType:2, adConfig:{}}")));
    }

    @Test
    public void configListsParseIntoTheirModels() throws Exception {
        JSONObject config = new JSONObject()
                .put("eCommerceList", new JSONArray("[{'':2}]"))
                .put("trigActionMap", new JSONObject("{'2':'shake'}"))
                .put("clickRewardStyleList", new JSONArray("[{triggeringBehavior:11}]"));
        // showPriority and feedbacks sit on the ad itself, not inside adConfig.
        ADItemData data = new ADItemData(new JSONObject().put("adConfig", config)
                .put("showPriority", new JSONArray("[3,1]")).put("feedbacks", new JSONArray("[{id:'1', children:[{id:'2'}]}]")));

        assertNotNull(data.getAdConfig().getECommerceList().get(2));
        assertEquals("shake", data.getAdConfig().getTrigActionMap().get("2"));
        assertEquals(2, data.getShowPriority().length);
        assertEquals("2", data.getFeedbacks().get(0).getChildren().get(0).getId());
        // 30 appears nowhere in the JSON, so it is the default reward seconds when the config
        // gives none.
        assertEquals(30, data.getAdConfig().getIncentiveVideoGetRewardSec());
    }

    @Test
    public void appStoreCallbackIdOnlyWhenConfigAsksForIt() throws Exception {
        // Four cases: no config, inAdPage 1, a reward style with triggeringBehavior 11, and one
        // with triggeringBehavior 3.
        ADItemData noConfig = ad("{}");
        ADItemData inPage = ad("{adConfig:{inAdPage:1}}");
        ADItemData reward = ad("{adConfig:{clickRewardStyleList:[{triggeringBehavior:11}]}}");
        ADItemData quiet = ad("{adConfig:{clickRewardStyleList:[{triggeringBehavior:3}]}}");

        AppStoreUtil.setAppStoreCallBackId(noConfig);
        AppStoreUtil.setAppStoreCallBackId(inPage);
        AppStoreUtil.setAppStoreCallBackId(reward);
        AppStoreUtil.setAppStoreCallBackId(quiet);

        // Of the four, only inAdPage 1 and behaviour 11 get a callback id; no config and behaviour
        // 3 leave it null.
        assertNull(noConfig.getAppStoreStatusCallbackId());
        assertNotNull(inPage.getAppStoreStatusCallbackId());
        assertNotNull(reward.getAppStoreStatusCallbackId());
        assertNull(quiet.getAppStoreStatusCallbackId());
    }
}
