/*
 * Loads a CSJ interstitial with its listener and plays it full screen.
 */
package com.zenriria.ads.interstitial;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.ads.ShowCallback;
import com.zenriria.listener.YFInterstitialAdListener;

/**
 * CSJ's interstitial for YFInterstitialAd.
 */
public class CSJInterstitialAd extends NetworkAd {
    public CSJInterstitialAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, YFInterstitialAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(Activity activity, ShowCallback callback) {
        // play only starts the ad through AdNetwork, so showSuccess runs right after with the eCpm
        // of the last load, without waiting for onAdShow.
        play();
        callback.showSuccess(eCpm);
    }
}
