/*
 * Immutable settings for one native ad request, built with the nested Builder. The position id is
 * fixed when the builder is created. The ad count defaults to 1 and the floor price to -1 unless a
 * setter changes them. build copies the builder's current values into a new instance, so setters
 * called later do not change params that were already built.
 */
package com.vivo.mobilead.nativead;

public class NativeAdParams {

    private final String positionId;
    private final int adCount;
    private final int floorPrice;
    private final String wxAppId;
    private final boolean usePrivacyAndPermission;

    private NativeAdParams(Builder builder) {
        positionId = builder.positionId;
        adCount = builder.adCount;
        floorPrice = builder.floorPrice;
        wxAppId = builder.wxAppId;
        usePrivacyAndPermission = builder.usePrivacyAndPermission;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Returns false unless setUsePrivacyAndPermission(true) was called on the builder.
     */
    public boolean getmIsUsePrivacyAndPermission() {
        return usePrivacyAndPermission;
    }

    public static class Builder {
        private final String positionId;
        private int adCount = 1;
        private int floorPrice = -1;
        private String wxAppId;
        private boolean usePrivacyAndPermission;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        /**
         * No range check is made here. The GDT and TT wraps raise a count below 1 to 1 when they
         * read it.
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setUsePrivacyAndPermission(boolean use) {
            this.usePrivacyAndPermission = use;
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
