/*
 * Manages float icon ads with one SDK ad object per AdInfo, stored in a SparseArray under
 * adInfo.getId(). loadIconAD creates, stores and starts loading an ad, and its listener passes
 * ready, show, click, close and failure events back to the AdInfo. Once onAdReady fires, new load
 * requests are blocked and the latest one waits in tADParam until closeIconAd unblocks loading and
 * replays it. openIconAd expects an ad already stored for the id; it reads position extras, sets
 * openADed and shows the ad. onDestroy destroys every stored ad.
 */
package ad.interstitial.control;

import ad.manager.AdInfo;
import ad.manager.ViewHost;
import android.util.SparseArray;
import android.widget.FrameLayout;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.text.bytes.codec.decode.ByteStringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class FloatIconAdController {

    private static final String TAG = null;

    /**
     * Entries are removed by clearTimeOutAd, closeIconAd and onAdFailed, and all of them are
     * dropped by onDestroy.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();
    /**
     * Becomes false in onAdReady and true again only in closeIconAd, so a load that fails never
     * blocks later loads.
     */
    private boolean canLoadIconAD = true;
    /**
     * Only one waiting request is kept, so a second blocked call to loadIconAD overwrites the
     * first.
     */
    private AdInfo tADParam;
    /**
     * Set by openIconAd and cleared by onAdClose; onAdFailed uses it to report a failure as a show
     * failure rather than a load error.
     */
    private boolean openADed;
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;

    /**
     * Destroys and forgets the ad for this id if one exists; it leaves canLoadIconAD and any
     * waiting request unchanged.
     */
    public void clearTimeOutAd(final AdInfo adInfo) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());
        if (ad != null) {
            ad.destroy();
            iconAdArray.remove(adInfo.getId());
        }
    }

    public void closeIconAd(final AdInfo adInfo) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());
        if (ad == null) {
            // With no stored ad, the call only reports an error, and any waiting load request
            // stays parked.
            adInfo.reportError(app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 62),
                    ByteStringDecoder.decode(new byte[]{}, 200), "", "");
            return;
        }
        adInfo.release();
        ad.destroy();
        iconAdArray.remove(adInfo.getId());
        canLoadIconAD = true;
        if (tADParam != null) {
            AdInfo pp = tADParam;
            // The field is cleared before the replay, so the same request cannot be replayed by a
            // later close.
            tADParam = null;
            loadIconAD(pp);
        }
    }

    public void loadIconAD(final AdInfo adInfo) {

        // While a loaded ad has not been closed, the request is only remembered and no SDK object
        // is created.
        if (!canLoadIconAD) {
            tADParam = adInfo;
            return;
        }

        AdParams adParams = new AdParams.Builder(adInfo.getPosId()).build();

        UnifiedVivoFloatIconAd iconAd = new UnifiedVivoFloatIconAd(AdSdkHolder.getInstance().getActivity(), adParams, new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdShow() {
                LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 204),
                        app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 31));
                adInfo.notifyShown();
                adInfo.showAd();
            }

            @Override
            public void onAdClose() {
                LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 204),
                        app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 99));
                openADed = false;
                closeIconAd(adInfo);
            }

            @Override
            public void onAdFailed(final VivoAdError error) {
                LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 120),
                        ByteStringDecoder.decode(new byte[]{}, 97) + error.getCode() + ByteStringDecoder.decode(new byte[]{}, 168) + error.getMsg());
                // The failed ad is dropped from the map here but not destroyed.
                iconAdArray.remove(adInfo.getId());
                // True means openIconAd ran first, so the AdInfo is told the show failed and
                // released; otherwise the failure counts as a load error.
                if (openADed) {
                    adInfo.notifyShowFailed(error.getCode() + "", error.getMsg());
                    adInfo.release();
                } else {
                    adInfo.reportError(error.getCode() + "", error.getMsg());
                }
            }

            @Override
            public void onAdReady() {
                LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 108),
                        ByteStringDecoder.decode(new byte[]{}, 202) + adInfo.getId());
                // This blocks further loads until closeIconAd runs for this ad.
                canLoadIconAD = false;
                adInfo.notifyLoaded();
                adInfo.markLoaded();
            }

            @Override
            public void onAdClick() {
                LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 32),
                        ByteStringDecoder.decode(new byte[]{}, 16));
                adInfo.notifyClick();
            }
        });
        // put replaces any earlier ad stored under the same id without destroying it.
        iconAdArray.put(adInfo.getId(), iconAd);
        iconAd.loadAd();
    }

    /**
     * Only the ads are destroyed; canLoadIconAD, openADed and any waiting request keep their
     * values.
     */
    public void onDestroy() {
        for (int i = 0; i < iconAdArray.size(); i++) {
            UnifiedVivoFloatIconAd ad = iconAdArray.valueAt(i);
            if (ad != null) {
                ad.destroy();
            }
        }
        iconAdArray.clear();
    }

    public void openIconAd(final AdInfo adInfo, final ViewHost viewHost) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());

        // The checks run in order: host, host activity, then stored ad; the first one that fails
        // reports and returns.
        if (viewHost == null) {
            adInfo.reportError(ByteStringDecoder.decode(new byte[]{}, 54),
                    ByteStringDecoder.decode(new byte[]{}, 37), "", "");
            return;
        }
        if (viewHost.getActivity() == null) {
            adInfo.reportError(ByteStringDecoder.decode(new byte[]{}, 206),
                    app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 22),
                    "", "");
            return;
        }
        if (ad == null) {
            adInfo.reportError(ByteStringDecoder.decode(new byte[]{}, 45),
                    ByteStringDecoder.decode(new byte[]{}, 159), "", "");
            return;
        }

        String adParamsLeft = adInfo.getExtra(app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 140));
        // -2 is FrameLayout.LayoutParams.WRAP_CONTENT; an empty extra keeps it, and non-numeric
        // text makes Integer.parseInt throw NumberFormatException.
        int leftMargin = -2;
        if (adParamsLeft.length() > 0) {
            leftMargin = Integer.parseInt(adParamsLeft);
        }

        String adParamsTop = adInfo.getExtra(ByteXorDecoder.decode(new byte[]{}, 172));
        int topMargin = -2;
        if (adParamsTop.length() > 0) {
            topMargin = Integer.parseInt(adParamsTop);
        }

        // The first two extras become the width and height of the layout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(leftMargin, topMargin);

        String topMarginStr = adInfo.getExtra(app.text.bytes.ByteXorDecoder.decode(new byte[]{}, 105));
        int finalTopMargin = -2;
        if (topMarginStr.length() > 0) {
            finalTopMargin = Integer.parseInt(topMarginStr);
        }


        String rightMarginStr = adInfo.getExtra(ByteStringDecoder.decode(new byte[]{}, 130));
        int rightMargin = -2;
        if (rightMarginStr.length() > 0) {
            rightMargin = Integer.parseInt(rightMarginStr);
        }

        // setMargins takes left, top, right, bottom, so finalTopMargin becomes the left margin and
        // rightMargin the top margin.
        layoutParams.setMargins(finalTopMargin, rightMargin, -1, -1);
        LogUtils.debugTagged(ByteStringDecoder.decode(new byte[]{}, 78),
                ByteXorDecoder.decode(new byte[]{}, 174) + adInfo.getType() +
                        ByteStringDecoder.decode(new byte[]{}, 179) + finalTopMargin +
                        ByteXorDecoder.decode(new byte[]{}, 94) + rightMargin +
                        ByteStringDecoder.decode(new byte[]{}, 184) + leftMargin +
                        ByteStringDecoder.decode(new byte[]{}, 158) + topMargin
        );


        // This is set before showAd, so a failure reported during the show goes down the
        // show-failure branch.
        openADed = true;
        // Only finalTopMargin and rightMargin reach the SDK, as its two position values; the
        // layout params are used only in the log line above.
        ad.showAd(viewHost.getActivity(), finalTopMargin, rightMargin);

    }

}
