/*
 * Wraps the CSJ network as a splash source: the constructor tags the inherited NetworkAd with
 * AdType.CSJ, load hands the unit id, listener and callback to request, and show passes the
 * container and its ShowCallback to showIn.
 */
package com.zenriria.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.ads.ShowCallback;
import com.zenriria.listener.YFSplashAdListener;

/**
 * CSJ's splash ad for YFSplashAd.
 */
public class CSJSplashAd extends NetworkAd {
    public CSJSplashAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, YFSplashAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container, ShowCallback callback) {
        showIn(container, callback);
    }
}
