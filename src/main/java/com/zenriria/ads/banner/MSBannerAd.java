/*
 * Loads an MS banner and shows it into a container; a lost auction is reported without a price or
 * winner.
 */
package com.zenriria.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFBannerAdListener;

/**
 * MS's banner for YFBannerAd.
 */
public class MSBannerAd extends NetworkAd {
    public MSBannerAd() {
        super(AdType.MS);
    }

    public void load(Activity activity, String unitId, YFBannerAdListener listener, String adId, LoadCallback callback) {
        request(unitId, listener, callback);
    }

    public void show(ViewGroup container) {
        showIn(container);
    }

    /**
     * Sends the loss with price -1 and a null winner name.
     */
    public void sendLoss() {
        reportLoss(-1, null);
    }
}
