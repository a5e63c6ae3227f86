/*
 * Loads count KS draw ads through DrawAd.requestDraw and reports a lost auction to KS.
 */
package com.zenriria.ads.draw;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.listener.YFDrawAdListener;

/** KS's draw ads. */
public class KSDrawAd extends DrawAd {
    public KSDrawAd() {
        super(AdType.KS);
    }

    public void load(String unitId, int count, YFDrawAdListener listener, int coefficients,
                     String adId, int priceCoefficients, LoadCallback callback) {
        requestDraw(unitId, count, listener, coefficients, callback);
    }

    /**
     * The winner's price and network name are read from the reason KS supplied and passed on
     * unchanged.
     */
    public void sendLoss(AdExposureFailedReason reason) {
        reportLoss(reason.getWinEcpm(), reason.getAdnName());
    }
}
