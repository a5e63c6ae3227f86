/*
 * Keeps the count, draw listener and coefficients from requestDraw, loads through
 * NetworkAd.request, and on bindData builds count DrawItemViews from the loaded unit and price.
 * requestDraw must run before bindData, which reads drawListener.
 */
package com.zenriria.ads.draw;

import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.NetworkAd;
import com.zenriria.listener.YFDrawAdListener;
import com.zenriria.views.DrawItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the draw adapters share: a load of count ads of one placement, handed to the app as
 * DrawItemViews.
 */
abstract class DrawAd extends NetworkAd {
    private YFDrawAdListener drawListener;
    private int count;
    private int coefficients;

    DrawAd(AdType adType) {
        super(adType);
    }

    void requestDraw(String unitId, int count, YFDrawAdListener listener, int coefficients,
                     LoadCallback callback) {
        this.count = count;
        this.drawListener = listener;
        this.coefficients = coefficients;
        // Passing null leaves NetworkAd.listener as it was; draw results go to drawListener
        // instead.
        request(unitId, null, callback);
    }

    /** Hands the loaded ads to the app. */
    public void bindData() {
        List<DrawItemView> ads = new ArrayList<>();
        // Every view gets the same network, unit, eCpm and coefficients; a count of 0 still calls
        // onLoaded with an empty list, and before a load succeeds the views carry eCpm 0.
        for (int i = 0; i < count; i++) {
            ads.add(new DrawItemView(adType, unitId, eCpm, coefficients));
        }
        drawListener.onLoaded(ads);
    }
}
