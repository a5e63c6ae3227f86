/*
 * Loads a TX rewarded video with listener and reward info and plays it full screen, plainly or,
 * through showB2B, as a bidding winner.
 */
package com.zenriria.ads.reward;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFRewardAdListener;

import java.util.Map;

/**
 * TX's rewarded video for YFRewardAd; showB2B plays the bidding winner.
 */
public class TXRewardAd extends NetworkAd {
    public TXRewardAd() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, YFRewardAdListener listener, Map<String, String> extra, String userId, boolean videoSoundEnable, String adId, int coefficients, LoadCallback callback) {
        keepRewardInfo(extra, userId);
        request(unitId, listener, callback);
    }

    public void show(Activity activity) {
        play();
    }

    public void showB2B(Activity activity) {
        // The win goes out at the ad's own eCpm before play; if no load has succeeded that is 0.
        reportWin(eCpm);
        play();
    }

    /**
     * The loss carries the winning price and a null winner name.
     */
    public void sendLoss(int winPrice) {
        reportLoss(winPrice, null);
    }
}
