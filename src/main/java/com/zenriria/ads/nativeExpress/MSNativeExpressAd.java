/*
 * Loads an MS native express ad with no listener and shows it with the listener given at show
 * time; a loss is reported with no price or winner.
 */
package com.zenriria.ads.nativeExpress;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFNativeAdListener;

/**
 * MS's native express ad for YFNativeExpressAd; the listener comes with the show.
 */
public class MSNativeExpressAd extends NetworkAd {
    public MSNativeExpressAd() {
        super(AdType.MS);
    }

    public void load(Activity activity, String unitId, String adId, LoadCallback callback) {
        request(unitId, null, callback);
    }

    public void show(Activity activity, ViewGroup container, YFNativeAdListener listener) {
        // Must be set before showIn, which reports exposure and clicks to it.
        this.listener = listener;
        showIn(container);
    }

    /**
     * Price -1 and a null winner name.
     */
    public void sendLoss() {
        reportLoss(-1, null);
    }
}
