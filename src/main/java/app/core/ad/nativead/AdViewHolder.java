/*
 * Wraps one ad View together with a fluent builder that records resource ids for the title, body,
 * media, icon, privacy, advertiser and call-to-action views. The builder takes the ad view in its
 * constructor, and each setter stores one id and returns the builder for chaining. build() passes
 * the builder to the AdViewHolder constructor, which reads every field through the builder's
 * static getters and stores the ad view in the public view field. getView() then returns that
 * field.
 */
package app.core.ad.nativead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * 原生模板视图
 */
public class AdViewHolder {

    /**
     * This field is public and mutable, so callers can replace the view after construction;
     * getView returns whatever it holds at the time of the call.
     */
    public View view;

    public AdViewHolder(@NonNull final AdViewHolderBuilder builder) {

        int mediaViewId = AdViewHolderBuilder.getMediaViewId(builder);
        int layoutId = AdViewHolderBuilder.getLayoutId(builder);
        int titleViewId = AdViewHolderBuilder.getTitleViewId(builder);
        int bodyViewId = AdViewHolderBuilder.getBodyViewId(builder);
        int advertiserViewId = AdViewHolderBuilder.getAdvertiserViewId(builder);
        int privacyViewId = AdViewHolderBuilder.getPrivacyViewId(builder);
        int iconViewId = AdViewHolderBuilder.getIconViewId(builder);
        int callToActionViewId = AdViewHolderBuilder.getCallToActionViewId(builder);
        // The view is stored exactly as the builder holds it, with no null check, so a builder
        // made with null gives a holder whose getView returns null.
        view = AdViewHolderBuilder.getAdView(builder);
    }

    public View getView() {
        return view;
    }

    /**
     * The fields are public, so they can be set directly as well as through the setters; any id
     * left unset stays at the int default of 0.
     */
    public static final class AdViewHolderBuilder {
        public int bodyViewId;
        public int mediaViewId;
        public final int layoutId;
        public int titleViewId;
        public int privacyViewId;
        public int advertiserViewId;
        public int iconViewId;
        public int callToActionViewId;
        public View adView;


        /**
         * The ad view comes in here rather than through a setter, so each builder is tied to one
         * view; layoutId is final and always 0.
         */
        public AdViewHolderBuilder(View adView){
            Collections.emptyMap();
            this.layoutId = 0;
            this.adView = adView;
        }
        /**
         * These static accessors take the builder as an argument instead of being instance
         * methods; each returns its field unchanged, or 0 for an id that was never set.
         */
        public static int getIconViewId(AdViewHolderBuilder builder) {

            return builder.iconViewId;
        }
        public static View getAdView(AdViewHolderBuilder builder) {

            return builder.adView;
        }

        public static int getCallToActionViewId(AdViewHolderBuilder builder) {
            return builder.callToActionViewId;
        }

        public static int getTitleViewId(AdViewHolderBuilder builder) {
            return builder.titleViewId;
        }

        public static int getBodyViewId(AdViewHolderBuilder builder) {
            return builder.bodyViewId;
        }

        public static int getLayoutId(AdViewHolderBuilder builder) {
            return builder.layoutId;
        }

        public static int getMediaViewId(AdViewHolderBuilder builder) {
            return builder.mediaViewId;
        }

        public static int getPrivacyViewId(AdViewHolderBuilder builder) {
            return builder.privacyViewId;
        }

        public static int getAdvertiserViewId(AdViewHolderBuilder builder) {
            return builder.advertiserViewId;
        }

        /**
         * Each setter overwrites any earlier value and returns this, so calls chain, e.g. new
         * AdViewHolderBuilder(v).setTitleViewId(1).setBodyViewId(2).build().
         */
        @NonNull
        public final AdViewHolderBuilder setPrivacyViewId(final int layoutId) {
            privacyViewId = layoutId;
            return this;
        }

        @NonNull
        public final AdViewHolderBuilder setAdvertiserViewId(final int layoutId) {
            advertiserViewId = layoutId;
            return this;
        }

        @NonNull
        public final AdViewHolderBuilder setTitleViewId(final int layoutId) {
            titleViewId = layoutId;
            return this;
        }

        @NonNull
        public final AdViewHolderBuilder setBodyViewId(final int layoutId) {
            bodyViewId = layoutId;
            return this;
        }

        @NonNull
        public final AdViewHolderBuilder setLayoutId(final int layoutId) {
            callToActionViewId = layoutId;
            return this;
        }

        @NonNull
        public final AdViewHolderBuilder setMediaViewId(final int layoutId) {
            mediaViewId = layoutId;
            return this;
        }

        /**
         * Each call makes a new holder from the builder's current state and leaves the builder
         * usable, so calling build twice gives two holders that share the same view.
         */
        @NonNull
        public final AdViewHolder build() {
            return new AdViewHolder(this);
        }
    }
}
