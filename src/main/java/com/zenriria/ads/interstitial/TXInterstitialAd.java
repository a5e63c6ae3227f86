/*
 * Loads a TX interstitial, plays it full screen and reports bidding results to TX.
 */
package com.zenriria.ads.interstitial;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFInterstitialAdListener;

/**
 * TX's interstitial for YFInterstitialAd; the bidding winner tells TX its own price.
 */
public class TXInterstitialAd extends NetworkAd {
    public TXInterstitialAd() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, YFInterstitialAdListener listener, boolean videoSoundEnable, int adTypeKey, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(boolean bidding, Activity activity) {
        // As a bidding winner it reports a win at its own eCpm, so the load must have succeeded
        // first or the report carries 0.
        if (bidding) {
            reportWin(eCpm);
        }
        play();
    }

    /**
     * The loss carries the winning price but no winner name.
     */
    public void sendLoss(int winPrice) {
        reportLoss(winPrice, null);
    }
}
