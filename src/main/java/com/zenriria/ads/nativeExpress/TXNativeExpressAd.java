/*
 * Loads a TX native express ad with its listener and shows it into a container, either plainly or,
 * through showB2B, as a bidding winner.
 */
package com.zenriria.ads.nativeExpress;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFNativeAdListener;

/**
 * TX's native express ad for YFNativeExpressAd; showB2B shows the bidding winner.
 */
public class TXNativeExpressAd extends NetworkAd {
    public TXNativeExpressAd() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, boolean videoSoundEnable, YFNativeAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    public void showB2B(ViewGroup container) {
        // The win is reported at the ad's own eCpm from the last load, before the view goes in;
        // plain show reports nothing.
        reportWin(eCpm);
        showIn(container);
    }

    /**
     * Only the winning price is sent; the name is null.
     */
    public void sendLoss(int winPrice) {
        reportLoss(winPrice, null);
    }
}
