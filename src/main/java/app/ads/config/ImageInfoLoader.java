/*
 * Looks up the native ad bound to an AdInfo and stores the pixel width and height of its image in
 * the ad data's parameter map. When the ad lists image URLs, the first one is fetched
 * asynchronously through the shared BitmapLoader. The fetched bitmap then becomes the ad's icon
 * and supplies the size. Otherwise an icon bitmap that is already set supplies the size at once.
 * Several cases are reported back through AdInfo.reportError: a missing ad, a failed download, and
 * an ad with no image, extras, layout listener or click handler.
 */
package app.ads.config;

import ad.manager.AdController;
import ad.manager.AdInfo;
import app.core.ad.nativead.NativeAdBase;
import app.assetloader.LogUtils;
import image.loader.cache.BitmapLoader;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class ImageInfoLoader {

    /**
     * A null adInfo makes this a no-op. In the URL case the method returns before the download
     * ends, so the map is filled later, from the loader's callback.
     */
    public static void loadImageInfo(AdInfo adInfo) {

        if (adInfo != null) {
            final NativeAdBase nativeAd = AdController.getDefault().getAdView(adInfo);
            if (nativeAd == null) {
                adInfo.reportError(StringDecoder.decode(new byte[]{}, 179), ByteXorDecoder.decode(new byte[]{}, 33), "", "");
                return;
            }
            // Only the first URL is loaded and any later URLs are ignored.
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                String url = nativeAd.getImageUrls().get(0);
                BitmapLoader.sharedInstance().load(AdController.getDefault().getApplication(), url, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {

                        // If an icon was set elsewhere before the download completed, that icon is
                        // kept and no size is written. A null bitmap is dropped without any error
                        // report.
                        if (bitmap != null && nativeAd.getIconBitmap() == null) {
                            nativeAd.setIconBitmap(bitmap);

                            // Sizes go into the AdInfo returned by getAdData. That object may
                            // differ from the adInfo argument, which is only used here for logging
                            // and errors.
                            AdInfo adData = nativeAd.getAdData();

                            if (adData != null) {
                                HashMap<String, String> hashMap = adData.getParams();
                                if (hashMap != null) {
                                    String width = String.valueOf(bitmap.getWidth());
                                    // Values are stored as decimal strings, so a 320 by 50 bitmap
                                    // stores "320" and "50" under the two decoded keys.
                                    hashMap.put(ByteXorDecoder.decode(new byte[]{}, 21), width);
                                    String height = String.valueOf(bitmap.getHeight());
                                    hashMap.put(ByteXorDecoder.decode(new byte[]{}, 57), height);

                                    String message = StringDecoder.decode(new byte[]{}, 248) + adInfo.getType() + StringDecoder.decode(new byte[]{}, 221) + adInfo.getId();
                                    LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 30), message);

                                    String message2 = StringDecoder.decode(new byte[]{}, 93) + bitmap.getWidth() + StringDecoder.decode(new byte[]{}, 134) + bitmap.getHeight();
                                    LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 35), message2);

                                }
                            }

                        }
                    }

                    @Override
                    public void onError(String url, String errorMsg) {
                        // The error text joins the failing URL and the loader's message.
                        adInfo.reportError(ByteXorDecoder.decode(new byte[]{}, 129), ByteXorDecoder.decode(new byte[]{}, 198) + url + StringDecoder.decode(new byte[]{}, 150) + errorMsg, "", "");
                    }

                });

            } else if (nativeAd.getIconBitmap() != null) {
                // With no URLs but an existing icon, the sizes are written synchronously from that
                // icon.
                AdInfo adData = nativeAd.getAdData();
                if (adData != null) {
                    HashMap<String, String> hashMap = adData.getParams();
                    if (hashMap != null) {
                        String width = String.valueOf(nativeAd.getIconBitmap().getWidth());
                        hashMap.put(StringDecoder.decode(new byte[]{}, 101), width);
                        String height = String.valueOf(nativeAd.getIconBitmap().getHeight());
                        hashMap.put(StringDecoder.decode(new byte[]{}, 236), height);
                    }
                }
            } else if (nativeAd.getExtras() == null && nativeAd.getViewLayoutListener() == null && nativeAd.getClickHandler() == null) {
                // Reached only when there are no URLs, no icon, and null extras, layout listener
                // and click handler. If any one of those three is set, nothing is reported.
                adInfo.reportError(ByteXorDecoder.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 163), "", "");

            }
        }

    }
}
