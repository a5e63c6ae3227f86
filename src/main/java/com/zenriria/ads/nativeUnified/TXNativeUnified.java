/*
 * Loads a TX native unified ad with its listener through NetworkAd.request and shows it into a
 * container; exposure and clicks reach that listener through showIn.
 */
package com.zenriria.ads.nativeUnified;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFNativeUnifiedADListener;

/**
 * TX's native unified ad for YFNativeUnified.
 */
public class TXNativeUnified extends NetworkAd {
    public TXNativeUnified() {
        super(AdType.TX);
    }

    public void load(Activity activity, String unitId, YFNativeUnifiedADListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }
}
