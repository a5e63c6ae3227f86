/*
 * Holds one ad request's settings; the nested Builder writes straight into a single instance that
 * build returns, so calling build twice gives the same object and later setter calls change it.
 */
package com.zenriria.ads;

import java.util.Map;

/**
 * What the app asks of one ad: the ad space id and, for rewarded video, the user and extra data.
 */
public class YFAdBuilder {
    private String adId;
    private boolean videoSoundEnable;
    private String userId;
    private Map<String, String> extra;

    public String getAdId() {
        return adId;
    }

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final YFAdBuilder adBuilder = new YFAdBuilder();

        public Builder setAdId(String adId) {
            adBuilder.adId = adId;
            return this;
        }

        public Builder setUserId(String userId) {
            adBuilder.userId = userId;
            return this;
        }

        /**
         * The map is stored by reference, so changes the caller makes to it later show through
         * getExtra.
         */
        public Builder setRewardExtraData(Map<String, String> extra) {
            adBuilder.extra = extra;
            return this;
        }

        public YFAdBuilder build() {
            return adBuilder;
        }
    }
}
