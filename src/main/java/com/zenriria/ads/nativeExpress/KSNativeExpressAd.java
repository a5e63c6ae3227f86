/*
 * Loads a KS native express ad with no listener, then shows it into a container with the listener
 * given at show time, reporting bidding results to KS.
 */
package com.zenriria.ads.nativeExpress;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFNativeAdListener;

/**
 * KS's native express ad for YFNativeExpressAd; the listener comes with the show.
 */
public class KSNativeExpressAd extends NetworkAd {
    public KSNativeExpressAd() {
        super(AdType.KS);
    }

    public void load(String unitId, String adId, int coefficients, LoadCallback callback) {
        request(unitId, null, callback);
    }

    public void show(Activity activity, ViewGroup container, boolean videoSoundEnable, YFNativeAdListener listener) {
        // Set before showIn, which reports exposure and clicks through this listener.
        this.listener = listener;
        showIn(container);
    }

    public void show(Activity activity, ViewGroup container, boolean videoSoundEnable, YFNativeAdListener listener, int secondPrice) {
        this.listener = listener;
        // The win is reported before the ad is shown, with whatever secondPrice is given, 0
        // included.
        reportWin(secondPrice);
        showIn(container);
    }

    /**
     * Winning price and network name come from the reason KS supplied.
     */
    public void sendLoss(AdExposureFailedReason reason) {
        reportLoss(reason.getWinEcpm(), reason.getAdnName());
    }
}
