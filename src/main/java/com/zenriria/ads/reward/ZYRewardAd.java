/*
 * Loads a ZY rewarded video with listener and reward info and plays it full screen; the caller
 * reports wins and losses apart from playing.
 */
package com.zenriria.ads.reward;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFRewardAdListener;

import java.util.Map;

/**
 * ZY's rewarded video for YFRewardAd.
 */
public class ZYRewardAd extends NetworkAd {
    public ZYRewardAd() {
        super(AdType.ZY);
    }

    public void load(Activity activity, String unitId, YFRewardAdListener listener, Map<String, String> extra, String userId, String adId, int coefficients, LoadCallback callback) {
        // Keeping the info first means onReward passes the user id and extra data given here.
        keepRewardInfo(extra, userId);
        request(unitId, listener, callback);
    }

    public void show() {
        play();
    }

    public void sendWin(int secondPrice) {
        reportWin(secondPrice);
    }

    /**
     * winner must be non-null; its enum name is sent as the winning network.
     */
    public void sendLoss(int winPrice, AdType winner) {
        reportLoss(winPrice, winner.name());
    }
}
