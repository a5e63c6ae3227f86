/*
 * Loads a KS banner, shows it into a container, and passes bidding results to KS.
 */
package com.zenriria.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFBannerAdListener;

/**
 * KS's banner for YFBannerAd; a runner-up price above 0 is passed on to KS as a win.
 */
public class KSBannerAd extends NetworkAd {
    public KSBannerAd() {
        super(AdType.KS);
    }

    public void load(Activity activity, String unitId, YFBannerAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(Activity activity, boolean videoSoundEnable, int secondPrice, ViewGroup container) {
        // A runner-up price of 0 or less sends no win report: 0 shows the banner straight away,
        // while 120 first reports a win at 120.
        if (secondPrice > 0) {
            reportWin(secondPrice);
        }
        showIn(container);
    }

    /**
     * The winning price and network name come from the reason object KS supplied.
     */
    public void sendLoss(AdExposureFailedReason reason) {
        reportLoss(reason.getWinEcpm(), reason.getAdnName());
    }
}
