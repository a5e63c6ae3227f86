/*
 * Loads an MS rewarded video with its listener and reward info, plays it full screen, and reports
 * a loss with no price or winner.
 */
package com.zenriria.ads.reward;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFRewardAdListener;

import java.util.Map;

/**
 * MS's rewarded video for YFRewardAd.
 */
public class MSRewardAd extends NetworkAd {
    public MSRewardAd() {
        super(AdType.MS);
    }

    public void load(Activity activity, String unitId, YFRewardAdListener listener, Map<String, String> extra, String userId, String adId, boolean videoSoundEnable, LoadCallback callback) {
        // Reward info goes in before the request so onReward can pass it.
        keepRewardInfo(extra, userId);
        request(unitId, listener, callback);
    }

    public void show() {
        play();
    }

    /**
     * Price -1 and a null winner name.
     */
    public void sendLoss() {
        reportLoss(-1, null);
    }
}
