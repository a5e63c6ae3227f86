/*
 * Loads a ZY banner, shows it into a container, and reports a lost auction with the winner's price
 * and network.
 */
package com.zenriria.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFBannerAdListener;

/**
 * ZY's banner for YFBannerAd.
 */
public class ZyBannerAd extends NetworkAd {
    public ZyBannerAd() {
        super(AdType.ZY);
    }

    public void load(Activity activity, String unitId, YFBannerAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    /**
     * winner must be non-null; its enum name becomes the network name sent with the loss, so
     * AdType.KS sends KS.
     */
    public void sendLoss(int winPrice, AdType winner) {
        reportLoss(winPrice, winner.name());
    }
}
