/*
 * Carries the app id that YFSdk.initSdk checks and sends to the ad platform; the Builder fills one
 * instance and build hands back that same instance.
 */
package com.zenriria;

/**
 * The app's settings for YFSdk.initSdk.
 */
public class AdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
