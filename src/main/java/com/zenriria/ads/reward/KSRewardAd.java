/*
 * Loads a KS rewarded video with the reward info but no listener, then plays it with the listener
 * given at show time, reporting bidding results to KS.
 */
package com.zenriria.ads.reward;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFRewardAdListener;

import java.util.Map;

/**
 * KS's rewarded video for YFRewardAd; the listener comes with the show.
 */
public class KSRewardAd extends NetworkAd {
    public KSRewardAd() {
        super(AdType.KS);
    }

    public void load(String unitId, Map<String, String> extra, String userId, String adId, int coefficients, LoadCallback callback) {
        keepRewardInfo(extra, userId);
        request(unitId, null, callback);
    }

    public void show(Activity activity, YFRewardAdListener listener, boolean videoSoundEnable) {
        // Set before play so exposure, video end, reward and close all reach this listener.
        this.listener = listener;
        play();
    }

    public void show(Activity activity, YFRewardAdListener listener, boolean videoSoundEnable, int secondPrice) {
        this.listener = listener;
        // The win is reported with secondPrice before playing, for any value including 0.
        reportWin(secondPrice);
        play();
    }

    /**
     * Winning price and network name come from the reason KS supplied.
     */
    public void sendLoss(AdExposureFailedReason reason) {
        reportLoss(reason.getWinEcpm(), reason.getAdnName());
    }
}
