/*
 * Loads a TX banner, shows it into a container and reports bidding results to TX.
 */
package com.zenriria.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFBannerAdListener;

/**
 * TX's banner for YFBannerAd; the bidding winner tells TX its own price.
 */
public class TXBannerAd extends NetworkAd {
    public TXBannerAd() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, YFBannerAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(Activity activity, ViewGroup container, boolean bidding) {
        // As the bidding winner the win is reported at the banner's own eCpm from the last load,
        // before the view is shown.
        if (bidding) {
            reportWin(eCpm);
        }
        showIn(container);
    }

    /**
     * Only the winning price goes to TX; the winner's name is sent as null.
     */
    public void sendLoss(int winPrice) {
        reportLoss(winPrice, null);
    }
}
