/*
 * Reports, for each third-party ad SDK and ad format, whether that SDK can be used. Each public
 * check first runs a private SDK-level probe, which loads one class by a decoded name and then
 * asks the matching version helper. If that passes, it loads one or two format-specific classes
 * and finally asks the VivoAdHelper third-party SDK settings whether that SDK and third-party ads
 * in general are enabled. A check returns true only when every step passes, and a missing class
 * becomes false instead of an exception. No fields are kept, so each call repeats its lookups;
 * isWxSdkVersion only probes for a class and reads no settings.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.third.GdtSdkVersion;
import com.vivo.mobilead.util.third.KsSdkVersion;
import com.vivo.mobilead.util.third.TTSdkVersion;

/**
 * Checks whether the classes of the third-party ad SDKs are on the classpath
 * and whether the matching third-party SDK is enabled.
 */
public class PackageCheckUtil {
    /**
     * Unlike the other SDK probes, this one asks no version helper and no settings, so true means
     * only that the class could be loaded.
     */
    public static boolean isWxSdkVersion() {
        try {
            // Class.forName with one argument also initialises the class, so its static
            // initialiser runs on the first successful probe.
            Class.forName(StringDecoder.decode(new byte[]{}, 110));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when the probe class is missing or when anything the version helper throws is
     * an Exception, because the catch covers Exception and leaves isKS at its initial false.
     */
    private static boolean isKsVersion() {
        boolean isKS = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 37));
            // Reached only after the class lookup succeeded, so the version helper never runs when
            // its SDK class is absent.
            isKS = KsSdkVersion.isKsVersion();
        } catch (Exception e) {

        }
        return isKS;
    }

    /**
     * Same pattern as isKsVersion: class probe first, then the version helper, with any Exception
     * from either step turned into false.
     */
    private static boolean isGdtVersion() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 95));
            return GdtSdkVersion.isGdtVersion();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gates every tt*Check method below; the version helper is consulted only when the probe class
     * loads.
     */
    private static boolean isTTVersion() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 121));
            return TTSdkVersion.isTTVersion();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Three gates in order: the KS version probe, two class lookups, then the settings. Any failed
     * gate yields false, and later gates are skipped.
     */
    public static boolean ksInitCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            // If this first lookup fails, the second is never attempted, and init stays false.
            Class.forName(StringDecoder.decode(new byte[]{}, 30));
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 154));
            // Both flags must be set. For example, isKs true with isThird false gives false. With
            // &&, isThird is read only when isKs is true.
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Only ClassNotFoundException is caught here, so any other exception thrown by the settings
     * calls reaches the caller.
     */
    public static boolean ksInterstitialCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 194));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Same gate as ksInterstitialCheck but probes a different class, so the two formats can be
     * available independently.
     */
    public static boolean ksInterstitialVideoCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 185));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Returns true only if the KS version probe, this format's class lookup and both settings
     * flags all pass.
     */
    public static boolean ksNativeCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 89));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Probes its class with ByteXorDecoder, while ksNativeCheck uses StringDecoder. The decoder
     * choice must match each name's encoding.
     */
    public static boolean ksNativeExpressCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 30));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Single class lookup after the KS version probe; a failure leaves init false.
     */
    public static boolean ksSplashCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 162));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Last KS format check. It follows the same version, class and settings order as the others.
     */
    public static boolean ksRewardCheck() {
        if (!isKsVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 66));
            init = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * GDT checks mirror the KS ones but read isGdt instead of isKs from the third-party settings.
     */
    public static boolean gdtInitCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 17));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * One class lookup after the GDT version probe, then both settings flags.
     */
    public static boolean gdtInterstitialCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 188));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Needs both classes; the second lookup runs only after the first succeeds.
     */
    public static boolean gdtNativeCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 61));
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 239));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Like gdtNativeCheck, this check requires two classes, but its own pair.
     */
    public static boolean gdtNativeExpressCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 205));
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 32));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * A missing splash class gives false, even when GDT is enabled in the settings.
     */
    public static boolean gdtSplashCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 162));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * The only GDT format check that decodes its class name with StringDecoder.
     */
    public static boolean gdtRewardCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 4));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * The same three-step gate, ending in isGdt and isThird.
     */
    public static boolean gdtBannerCheck() {
        if (!isGdtVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 248));
            init = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * TT checks read isTt from the settings. This one requires two classes before the settings are
     * consulted.
     */
    public static boolean ttInitCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 237));
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 49));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Probes two classes. ttOldInterstitialCheck probes a different single class, so the two
     * interstitial checks can return different results.
     */
    public static boolean ttInterstitialCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 217));
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 48));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Only one class is required here, after the TT version probe.
     */
    public static boolean ttOldInterstitialCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 81));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * The TT version probe, one class lookup, then isTt and isThird.
     */
    public static boolean ttSplashCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 206));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * False if the banner class is absent, whatever the settings say.
     */
    public static boolean ttBannerCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(ByteXorDecoder.decode(new byte[]{}, 169));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Decodes with StringDecoder; only ClassNotFoundException is swallowed.
     */
    public static boolean ttNativeCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 143));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Same gate as ttNativeCheck but with a different class.
     */
    public static boolean ttNativeExpressCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 22));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }

    /**
     * Last TT format check. All three steps must pass for true.
     */
    public static boolean ttRewardCheck() {
        if (!isTTVersion()) {
            return false;
        }

        boolean init = false;
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 163));
            init = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {

        }
        return init;
    }
}
