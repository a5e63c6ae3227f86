/*
 * Wraps the MS network as a splash source tagged AdType.MS, with load and show passing through to
 * the inherited request and showIn.
 */
package com.zenriria.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFSplashAdListener;

/**
 * MS's splash ad for YFSplashAd.
 */
public class MSSplashAd extends NetworkAd {
    public MSSplashAd() {
        super(AdType.MS);
    }

    public void load(Activity activity, String unitId, YFSplashAdListener listener, ViewGroup container, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    /**
     * Takes no price or winner, so the loss goes out as -1 with no name.
     */
    public void sendLoss() {
        reportLoss(-1, null);
    }
}
