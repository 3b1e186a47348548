/*
 * Holds a flat, mutable set of values for showing an interstitial ad: kind flags, style and
 * material codes, text strings, an icon URL, two bitmaps and an app title and description. Each
 * field is written only through its own setter, with no checks, so any value not set stays at the
 * Java default (false, 0 or null).
 */
package com.vivo.ad.interstitial;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class SimpleAdInfo {

    private boolean appAd;
    private boolean rpkAd;
    private boolean appointmentAd;
    private int adStyle;
    private String adTag;
    private String adLogo;
    private String adText;
    private boolean deeplink;
    private boolean rpkDeeplink;
    private int materialType;
    private boolean hasFeedback;
    /**
     * The bitmaps are held alongside appIconUrl, and nothing in this class keeps the icon bitmap
     * and the icon URL in step; a caller may set either one, both or neither.
     */
    private Bitmap appIconBitmap;
    private String appIconUrl;
    private Bitmap adBitmap;
    private String appTitle;
    private String appDesc;

    public void setAppAd(boolean appAd) {
        this.appAd = appAd;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public void setRpkAd(boolean rpkAd) {
        this.rpkAd = rpkAd;
    }

    public boolean isRpkAd() {
        return rpkAd;
    }

    public void setAppointmentAd(boolean appointmentAd) {
        this.appointmentAd = appointmentAd;
    }

    public boolean isAppointmentAd() {
        return appointmentAd;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }

    public void setRpkDeeplink(boolean rpkDeeplink) {
        this.rpkDeeplink = rpkDeeplink;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    /**
     * Stores the reference it is given; a later change to the bitmap by the caller is seen through
     * getAppIconBitmap.
     */
    public void setAppIconBitmap(Bitmap appIconBitmap) {
        this.appIconBitmap = appIconBitmap;
    }

    public Bitmap getAppIconBitmap() {
        return appIconBitmap;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAdBitmap(Bitmap adBitmap) {
        this.adBitmap = adBitmap;
    }

    public Bitmap getAdBitmap() {
        return adBitmap;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppDesc() {
        return appDesc;
    }

    /**
     * A null or empty URL returns false before toLowerCase runs, so no null dereference can
     * happen. Otherwise the test ignores case and looks only at the end of the string:
     * "a/icon.GIF" gives true, but "a/icon.gif?v=2" gives false because the query follows the
     * extension. toLowerCase here uses the default locale.
     */
    public boolean isGifAppIconUrl() {
        return !TextUtils.isEmpty(appIconUrl) && appIconUrl.toLowerCase().endsWith(".gif");
    }
}
