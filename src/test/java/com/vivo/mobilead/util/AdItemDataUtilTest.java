/*
 * Robolectric tests for AdItemDataUtil that build ADItemData straight from JSON and check the
 * values derived from it. These cover button text status and button code, drawn from ad style,
 * install state and deeplink status. They also cover icon URL and package name, whether a reward
 * video counts as old, trigger-action URLs, button colour and animation, the smart-H5 flag, the
 * bidding source type and which deploy button is picked. The install helper registers a package
 * with the shadow PackageManager, so the installed cases can be seen by the util methods.
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdItemDataUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keys missing from the JSON are left to ADItemData's defaults, and several cases below depend
     * on what those defaults yield.
     */
    private static ADItemData ad(String json) throws Exception {
        return new ADItemData(new JSONObject(json));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the shadow PackageManager learns of the package, which is enough for install checks
        // made through the app context.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appAdButtonFollowsInstallStateAndDeeplink() throws Exception {
        ADItemData notInstalled = ad("{adStyle:2, appInfo:{'':'pkg.a'}}");
        ADItemData installedDeeplink = ad("{adStyle:2, appInfo:{'':'pkg.b'}, deeplink:{status:1}}");
        ADItemData installedPlain = ad("{adStyle:2, appInfo:{'':'pkg.b'}, deeplink:{status:0}}");
        // Installed after the three ads are built, so install state must be read when the util
        // methods run, not when the JSON is parsed.
        install("pkg.b");

        // Pairs of (text status, code) for app-style ads: not installed gives (1, 3), installed
        // with deeplink status 1 gives (3, 1), and installed with status 0 gives (2, 2).
        assertEquals(1, AdItemDataUtil.getBtnTextStatus(app, notInstalled));
        assertEquals(3, AdItemDataUtil.getBtnCode(app, notInstalled));
        assertEquals(3, AdItemDataUtil.getBtnTextStatus(app, installedDeeplink));
        assertEquals(1, AdItemDataUtil.getBtnCode(app, installedDeeplink));
        assertEquals(2, AdItemDataUtil.getBtnTextStatus(app, installedPlain));
        assertEquals(2, AdItemDataUtil.getBtnCode(app, installedPlain));
        // The package name comes from the value under appInfo's '' key.
        assertEquals("pkg.b", AdItemDataUtil.getPkgName(installedPlain));
        // adStyle 9 with an appointmentPackage gives text status 4 even though that package is not
        // installed.
        assertEquals(4, AdItemDataUtil.getBtnTextStatus(app, ad("{adStyle:9, appInfo:{appointmentPackage:'pkg.c'}}")));
    }

    @Test
    public void adsWithoutAppInfoTakeWebAnswersOrNone() throws Exception {
        ADItemData web = ad("{adStyle:1, sourceAvatar:'avatar.png', adMaterial:{title:'t'}}");
        ADItemData appStyleWithoutInfo = ad("{adStyle:2}");

        // A web-style ad (adStyle 1) with no appInfo gets text status 3 and code 1, the same pair
        // as the installed deeplink app, and takes its icon from sourceAvatar.
        assertEquals(3, AdItemDataUtil.getBtnTextStatus(app, web));
        assertEquals(1, AdItemDataUtil.getBtnCode(app, web));
        assertEquals("avatar.png", AdItemDataUtil.getIconUrl(web));
        // An app-style ad with no appInfo gives -1 for both values, and empty strings, not null,
        // for icon and package.
        assertEquals(-1, AdItemDataUtil.getBtnTextStatus(app, appStyleWithoutInfo));
        assertEquals(-1, AdItemDataUtil.getBtnCode(app, appStyleWithoutInfo));
        assertEquals("", AdItemDataUtil.getIconUrl(appStyleWithoutInfo));
        assertEquals("", AdItemDataUtil.getPkgName(appStyleWithoutInfo));
        // Null data also gives -1 rather than throwing.
        assertEquals(-1, AdItemDataUtil.getBtnTextStatus(app, null));
    }

    @Test
    public void rewardVideoIsOldUnlessVideoAndIconAreComplete() throws Exception {
        // A video block with title, desc and previewImgUrl all set, reused by the cases below.
        String complete = "video:{title:'t', desc:'d', previewImgUrl:'p.png'}";

        // An app ad stays old unless it has both an icon under appInfo's '' key and the complete
        // video block; either one alone is not enough.
        assertTrue(AdItemDataUtil.isOldOfRewardVideo(ad("{adStyle:2, appInfo:{'':'icon.png'}}")));
        assertFalse(AdItemDataUtil.isOldOfRewardVideo(ad("{adStyle:2, appInfo:{'':'icon.png'}, " + complete + "}")));
        assertTrue(AdItemDataUtil.isOldOfRewardVideo(ad("{adStyle:2, " + complete + "}")));
        // The web ad takes its icon from sourceAvatar, so with the complete video block it is not
        // old.
        assertFalse(AdItemDataUtil.isOldOfRewardVideo(ad("{adStyle:1, sourceAvatar:'a.png', " + complete + "}")));
    }

    @Test
    public void configDrivesTriggerUrlButtonStyleAndSmartH5() throws Exception {
        // adStyle 12 with a linkUrl, a trigger map holding one URL under '2', and a colour under
        // buttonStyle's '' key.
        ADItemData data = ad("{adStyle:12, linkUrl:'u', adConfig:{trigActionMap:{'2':'shake-url'}, buttonStyle:{'':'#FF0000'}}}");

        // Only the CLICK and SHAKE pair finds the URL stored under '2'. SHOW with SHAKE and an ad
        // with no adConfig both give an empty string, not null.
        assertEquals("shake-url", AdItemDataUtil.getTriggerActionType(data, Constants.AdEventType.CLICK,
                Constants.TriggerAction.SHAKE));
        assertEquals("", AdItemDataUtil.getTriggerActionType(data, Constants.AdEventType.SHOW,
                Constants.TriggerAction.SHAKE));
        assertEquals("", AdItemDataUtil.getTriggerActionType(ad("{}"), Constants.AdEventType.CLICK,
                Constants.TriggerAction.SHAKE));
        assertEquals("#FF0000", AdItemDataUtil.getBtnColor(data));
        // With no button style configured the animation value is -1.
        assertEquals(-1, AdItemDataUtil.getBtnAnim(ad("{}")));
        // The same adStyle 12 without the linkUrl and adConfig of data is not smart H5.
        assertTrue(AdItemDataUtil.isSmartH5(data));
        assertFalse(AdItemDataUtil.isSmartH5(ad("{adStyle:12}")));
    }

    @Test
    public void biddingSourceAndDeployButtonFollowTheAdKind() throws Exception {
        HashMap<Integer, DeployClickBtnInfo.DeployBtnInfo> buttons = new HashMap<>();
        // Two empty button infos, kept so assertSame can tell which map entry comes back.
        DeployClickBtnInfo.DeployBtnInfo webButton = new DeployClickBtnInfo.DeployBtnInfo(new JSONObject());
        DeployClickBtnInfo.DeployBtnInfo appButton = new DeployClickBtnInfo.DeployBtnInfo(new JSONObject());
        buttons.put(2, webButton);
        buttons.put(1, appButton);

        // Without integrationBidding the source is MediaSource.VIVO. With integrationBidding 1 it
        // is read from integrationBiddingInfo's '' key, here 3.
        assertEquals(ParserField.MediaSource.VIVO.intValue(), AdItemDataUtil.getBiddingResponseSourceType(ad("{}")));
        assertEquals(3, AdItemDataUtil.getBiddingResponseSourceType(
                ad("{integrationBidding:1, integrationBiddingInfo:{'':3}}")));
        // adStyle 1 picks the entry under key 2, while adStyle 2 and 3 both pick the one under key
        // 1; assertSame checks that the stored instance itself is returned.
        assertSame(webButton, AdItemDataUtil.getDeployClickBtnInfo(ad("{adStyle:1}"), buttons));
        assertSame(appButton, AdItemDataUtil.getDeployClickBtnInfo(ad("{adStyle:2}"), buttons));
        assertSame(appButton, AdItemDataUtil.getDeployClickBtnInfo(ad("{adStyle:3}"), buttons));
    }
}
