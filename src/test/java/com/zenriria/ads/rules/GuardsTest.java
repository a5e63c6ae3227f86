/*
 * Checks the refusals every format makes before any network is asked, each answered at once
 * through onError.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.draw.YFDrawAdManager;
import com.zenriria.ads.nativeExpress.YFNativeExpressAd;
import com.zenriria.ads.splash.YFSplashAd;
import com.zenriria.utils.AdUtils;

import org.junit.Test;

import java.util.Collections;

/**
 * What every format refuses before loading anything.
 */
public class GuardsTest extends AdTestBase {

    @Test
    public void anEmptyAdIdIsRefused() {
        new YFSplashAd(ad(""), activity, container, this);
        assertEquals(Collections.singletonList("error 200"), events);
    }

    @Test
    public void anUninitialisedSdkIsRefused() {
        // The flag is restored before asserting, so a failure here does not leave later tests
        // uninitialised.
        AdUtils.setIsInit(false);
        new YFNativeExpressAd(ad("b-full"), activity, container, this);
        AdUtils.setIsInit(true);
        assertEquals(Collections.singletonList("error 201"), events);
    }

    @Test
    public void anAdSpaceOfAnotherTypeIsRefused() {
        // b-wait is a banner space in BiddingTest, so a draw manager refuses it with the same 200.
        new YFDrawAdManager(ad("b-wait"), activity, this);
        assertEquals(Collections.singletonList("error 200"), events);
    }
}
