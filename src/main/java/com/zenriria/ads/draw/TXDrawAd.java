/*
 * Loads count TX draw ads through DrawAd.requestDraw and reports a lost auction to TX.
 */
package com.zenriria.ads.draw;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.listener.YFDrawAdListener;

/** TX's draw ads. */
public class TXDrawAd extends DrawAd {
    public TXDrawAd() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, int count, YFDrawAdListener listener, int coefficients,
                     String adId, int priceCoefficients, LoadCallback callback) {
        requestDraw(unitId, count, listener, coefficients, callback);
    }

    /**
     * Only the winning price is sent; the winner's name goes as null.
     */
    public void sendLoss(int winPrice) {
        reportLoss(winPrice, null);
    }
}
