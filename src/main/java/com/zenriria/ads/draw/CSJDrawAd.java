/*
 * Loads count CSJ draw ads through DrawAd.requestDraw, so bindData can hand them to the listener
 * once loaded.
 */
package com.zenriria.ads.draw;

import android.app.Activity;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.listener.YFDrawAdListener;

/** CSJ's draw ads. */
public class CSJDrawAd extends DrawAd {
    public CSJDrawAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, int count, YFDrawAdListener listener, int coefficients,
                     String adId, int priceCoefficients, LoadCallback callback) {
        // coefficients is the value stored on every view bindData builds.
        requestDraw(unitId, count, listener, coefficients, callback);
    }
}
