/*
 * Loads a CSJ banner through NetworkAd.request and shows it into a container. Showing goes through
 * the ShowCallback form of showIn, so the caller gets the banner's eCpm right after exposure is
 * reported.
 */
package com.zenriria.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.ads.ShowCallback;
import com.zenriria.listener.YFBannerAdListener;

/**
 * CSJ's banner for YFBannerAd.
 */
public class CSJBannerAd extends NetworkAd {
    public CSJBannerAd() {
        super(AdType.CSJ);
    }

    public void load(Activity activity, String unitId, YFBannerAdListener listener, String adId, int coefficients, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container, ShowCallback callback) {
        showIn(container, callback);
    }
}
