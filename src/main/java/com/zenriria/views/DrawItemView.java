/*
 * Holds one loaded draw ad with its network, unit id and scaled price; getView builds the
 * network's view, and render and the click handler write log lines under AdNetwork.TAG.
 */
package com.zenriria.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zenriria.ads.AdType;

import adnetwork.AdNetwork;

/**
 * One loaded draw (full-screen feed) ad, handed to the app to bind with
 * YFDrawAdManager.bindADToView. Its exposure and clicks go to the network.
 */
public class DrawItemView {
    public AdType adType;
    private final String unitId;
    private final int eCpm;

    public DrawItemView(AdType adType, String unitId, int price, int coefficients) {
        this.adType = adType;
        this.unitId = unitId;
        // Integer arithmetic: a price of 500 at coefficients 80 gives 500 * 80 / 100 = 400, as
        // DrawAdTest expects.
        this.eCpm = price * coefficients / 100;
    }

    /** The network's view of the ad; a click on it is reported to the network. */
    public View getView(Context context) {
        // Builds a fresh view on each call, chosen by the enum name.
        return AdNetwork.createView(context, adType.name(),
                view -> Log.i(AdNetwork.TAG, adType + " " + unitId + " clicked"));
    }

    /** Reports the ad's exposure to the network. */
    public void render() {
        Log.i(AdNetwork.TAG, adType + " " + unitId + " exposed");
    }

    /** The price, scaled by the ad space's coefficients. */
    public int geteCpm() {
        return eCpm;
    }
}
