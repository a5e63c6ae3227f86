/*
 * Loads a CSJ native express ad without a listener and shows it into a container once one is
 * supplied.
 */
package com.zenriria.ads.nativeExpress;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.ads.ShowCallback;
import com.zenriria.listener.YFNativeAdListener;

/**
 * CSJ's native express ad for YFNativeExpressAd; the listener comes with the show.
 */
public class CSJNativeExpressAd extends NetworkAd {
    public CSJNativeExpressAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, String adId, int coefficients, LoadCallback callback) {
        request(unitId, null, callback);
    }

    public void show(Activity activity, YFNativeAdListener listener, ViewGroup container, ShowCallback callback) {
        // The listener is set before showIn because showIn reports exposure to it and routes
        // clicks to it; the ShowCallback then gets the eCpm of the last load.
        this.listener = listener;
        showIn(container, callback);
    }
}
