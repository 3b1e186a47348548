/*
 * Holds the options for one ad request, keyed by a required position id. Options are set on the
 * nested Builder with chainable setters, and build copies them into a new AdParams. AdParams
 * itself exposes getters only. Unset options keep the field defaults: orientation 1; floor price,
 * width and height -1; the rest zero or null.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

public class AdParams {
    private final String positionId;
    private String sourceAppend;
    private BackUrlInfo backUrlInfo;
    private int splashOrientation = 1;
    /**
     * Stays -1 unless setFloorPrice is called on the Builder.
     */
    private int floorPrice = -1;
    private String wxAppId;
    /**
     * Width and height stay -1 unless set on the Builder; the Hegiht spelling is part of the field
     * and accessor names.
     */
    private int nativeExpressWidth = -1;
    private int nativeExpressHegiht = -1;
    private int refreshIntervalSeconds;
    private int videoPolicy;
    private int fetchTimeout;

    /**
     * Private, so instances come only from Builder.build. Each build makes a new AdParams from the
     * Builder's current values, so one Builder can produce several.
     */
    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.splashOrientation = builder.splashOrientation;
        this.floorPrice = builder.floorPrice;
        this.wxAppId = builder.wxAppId;
        this.nativeExpressWidth = builder.nativeExpressWidth;
        this.nativeExpressHegiht = builder.nativeExpressHegiht;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
        this.videoPolicy = builder.videoPolicy;
        this.fetchTimeout = builder.fetchTimeout;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getNativeExpressHegiht() {
        return nativeExpressHegiht;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public int getVideoPolicy() {
        return videoPolicy;
    }

    public static class Builder {
        /**
         * Final and set only by the constructor, so every AdParams carries the id passed to new
         * Builder; null is not rejected here.
         */
        private final String positionId;
        private int splashOrientation = 1;
        private int floorPrice = -1;
        private String wxAppId;
        private int fetchTimeout;
        private int nativeExpressWidth = -1;
        private int nativeExpressHegiht = -1;
        private int refreshIntervalSeconds;
        private int videoPolicy;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setWxAppid(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setNativeExpressWidth(int nativeExpressWidth) {
            this.nativeExpressWidth = nativeExpressWidth;
            return this;
        }

        public Builder setNativeExpressHegiht(int nativeExpressHegiht) {
            this.nativeExpressHegiht = nativeExpressHegiht;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int refreshIntervalSeconds) {
            this.refreshIntervalSeconds = refreshIntervalSeconds;
            return this;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        /**
         * No validation is done; every value is copied as set, including zero and negative ones.
         */
        public AdParams build() {
            return new AdParams(this);
        }
    }
}
