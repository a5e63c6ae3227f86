/*
 * Immutable record of the shown ad's scaled price and its network, with the price read back
 * through geteCpm.
 */
package com.zenriria.entity;

import com.zenriria.ads.AdType;

/**
 * The price of the ad that was shown, already scaled by the ad space's coefficients.
 */
public class ExpEntity {
    private final int eCpm;
    private final AdType adType;

    public ExpEntity(int eCpm, AdType adType) {
        this.eCpm = eCpm;
        this.adType = adType;
    }

    public int geteCpm() {
        return eCpm;
    }
}
