/*
 * Loads a CSJ rewarded video, keeping the user id and extra data for onReward, and plays it full
 * screen.
 */
package com.zenriria.ads.reward;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.ads.ShowCallback;
import com.zenriria.listener.YFRewardAdListener;

import java.util.Map;

/**
 * CSJ's rewarded video for YFRewardAd.
 */
public class CSJRewardAd extends NetworkAd {
    public CSJRewardAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, YFRewardAdListener listener, Map<String, String> extra, String userId, String adId, int coefficients, LoadCallback callback) {
        // The reward info is kept before the request, so it is in place whenever the reward event
        // arrives.
        keepRewardInfo(extra, userId);
        request(unitId, listener, callback);
    }

    public void show(Activity activity, ShowCallback callback) {
        // showSuccess follows play at once with the last load's eCpm.
        play();
        callback.showSuccess(eCpm);
    }
}
