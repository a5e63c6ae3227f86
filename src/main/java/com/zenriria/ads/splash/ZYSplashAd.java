/*
 * Wraps the ZY network as a splash source tagged AdType.ZY, the one splash wrapper that reports
 * both a won and a lost auction.
 */
package com.zenriria.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFSplashAdListener;

/**
 * ZY's splash ad for YFSplashAd.
 */
public class ZYSplashAd extends NetworkAd {
    public ZYSplashAd() {
        super(AdType.ZY);
    }

    public void load(Activity activity, String unitId, YFSplashAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    /**
     * Gets the runner-up's price, not its own; NetworkHandlingTest expects ZY winners to log
     * "second price 300".
     */
    public void sendWin(int secondPrice) {
        reportWin(secondPrice);
    }

    public void sendLoss(int winPrice, AdType winner) {
        reportLoss(winPrice, winner.name());
    }
}
