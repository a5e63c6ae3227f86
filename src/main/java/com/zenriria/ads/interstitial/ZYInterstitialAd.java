/*
 * Loads a ZY interstitial and plays it full screen; the caller reports wins and losses on their
 * own, apart from showing.
 */
package com.zenriria.ads.interstitial;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFInterstitialAdListener;

/**
 * ZY's interstitial for YFInterstitialAd.
 */
public class ZYInterstitialAd extends NetworkAd {
    public ZYInterstitialAd() {
        super(AdType.ZY);
    }

    public void load(Activity activity, String unitId, YFInterstitialAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show() {
        play();
    }

    /**
     * The win goes out with the runner-up price the caller passes.
     */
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
