/*
 * Loads an MS interstitial, plays it full screen and reports a lost auction with no price or
 * winner.
 */
package com.zenriria.ads.interstitial;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFInterstitialAdListener;

/**
 * MS's interstitial for YFInterstitialAd.
 */
public class MSInterstitialAd extends NetworkAd {
    public MSInterstitialAd() {
        super(AdType.MS);
    }

    public void load(Activity activity, String unitId, YFInterstitialAdListener listener, String adId, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show() {
        play();
    }

    /**
     * Sends price -1 and a null winner name.
     */
    public void sendLoss() {
        reportLoss(-1, null);
    }
}
