/*
 * Loads a KS interstitial with its listener, plays it full screen, and reports bidding results to
 * KS.
 */
package com.zenriria.ads.interstitial;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFInterstitialAdListener;

/**
 * KS's interstitial for YFInterstitialAd.
 */
public class KSInterstitialAd extends NetworkAd {
    public KSInterstitialAd() {
        super(AdType.KS);
    }

    public void load(String unitId, YFInterstitialAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(Activity activity, boolean videoSoundEnable) {
        play();
    }

    /**
     * Unlike the KS banner, this form reports a win for any secondPrice, 0 included, then plays;
     * the form without a price reports nothing.
     */
    public void show(Activity activity, int secondPrice, boolean videoSoundEnable) {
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
