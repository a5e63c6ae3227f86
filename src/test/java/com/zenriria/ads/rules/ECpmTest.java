/*
 * Checks getECpm on unified native ads right after construction, with no looper run.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.nativeUnified.YFNativeUnified;

import org.junit.Test;

/**
 * getECpm: the shown ad's price times coefficients / 100, or -1 when permissionFlag is 0.
 */
public class ECpmTest extends AdTestBase {

    @Test
    public void getECpmScalesThePriceOnlyWithPermission() {
        // e-tx=457, coefficients 80
        assertEquals(365, new YFNativeUnified(ad("e-on"), activity, container, this).getECpm());
        assertEquals(-1, new YFNativeUnified(ad("e-off"), activity, container, this).getECpm());
    }
}
