/*
 * Wraps the KS network as a splash source tagged AdType.KS: load and show pass through to the
 * inherited request and showIn, and sendLoss reports an auction this ad lost.
 */
package com.zenriria.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFSplashAdListener;

/**
 * KS's splash ad for YFSplashAd.
 */
public class KSSplashAd extends NetworkAd {
    public KSSplashAd() {
        super(AdType.KS);
    }

    public void load(Activity activity, String unitId, YFSplashAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    /**
     * The winning price and the winner's network name both come from the reason object.
     */
    public void sendLoss(AdExposureFailedReason reason) {
        reportLoss(reason.getWinEcpm(), reason.getAdnName());
    }
}
