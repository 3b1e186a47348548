/*
 * Holds two feature flags, network and cache, built through a mutable Builder. The Builder starts
 * with fixed defaults and its chained setters change some of them. build() passes the Builder to
 * the constructor, which reads every flag through the static getters but keeps only network and
 * cache in final fields. The flags are primitives, so an Options keeps the values seen at build
 * time even if the Builder is changed later.
 */
package app.bootstrap;

public final class Options {

    public final boolean enableNetwork;
    public final boolean enableCache;

    public boolean isNetworkEnabled() {
        return enableNetwork;
    }

    public boolean isCacheEnabled() {
        return enableCache;
    }

    public Options(Builder builder) {
        enableNetwork = Builder.getNetwork(builder);
        enableCache = Builder.getCache(builder);
        Builder.getVerify(builder);
        Builder.getLogging(builder);
        Builder.getRetry(builder);
        Builder.getAnalytics(builder);
    }

    public static final class Builder {

        public boolean network;
        public boolean cache;
        public boolean verify;
        public boolean logging;
        public boolean retry;
        public boolean analytics;

        /**
         * Defaults are network on, cache off and the rest on. No method here turns network, retry
         * or analytics off, so they always keep these values.
         */
        public Builder() {
            network = true;
            cache = false;
            verify = true;
            logging = true;
            retry = true;
            analytics = true;
        }

        public Builder disableVerify() {
            verify = false;
            return this;
        }

        public Builder setCache(boolean enable) {
            cache = enable;
            return this;
        }

        public Builder disableLogging() {
            logging = false;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new Options holding the Builder's
         * current values.
         */
        public Options build() {
            return new Options(this);
        }

        public static boolean getNetwork(Builder builder) {
            return builder.network;
        }

        public static boolean getCache(Builder builder) {
            return builder.cache;
        }

        public static boolean getVerify(Builder builder) {
            return builder.verify;
        }

        public static boolean getLogging(Builder builder) {
            return builder.logging;
        }

        public static boolean getRetry(Builder builder) {
            return builder.retry;
        }

        public static boolean getAnalytics(Builder builder) {
            return builder.analytics;
        }
    }
}
