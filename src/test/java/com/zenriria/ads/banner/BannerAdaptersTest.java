/*
 * Checks the banner format end to end: a bidding space, and a space where no network fills.
 */
package com.zenriria.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenriria.ads.AdTestBase;

import org.junit.Test;

import java.util.List;

public class BannerAdaptersTest extends AdTestBase {

    @Test
    public void biddingShowsTheHighestBidderAndTellsTheLoser() {
        new YFBannerAd(ad("banner_bid"), activity, container, this);
        // The round finishes on the main looper, so the looper must run before asserting.
        idle();

        assertEquals("KS", shown());
        assertEquals(List.of("loaded", "exposure"), events);
        assertTrue(log().contains("TX tx_banner lost to 500"));
    }

    @Test
    public void noFillAnywhereReportsTheLastNetworksError() {
        new YFBannerAd(ad("banner_empty"), activity, container, this);

        assertEquals("", shown());
        // No idle(): the no-fill chain ends within the constructor, and "loaded" still comes
        // before the error.
        assertEquals(List.of("loaded", "error 5004"), events);
        assertEquals("KS 无广告填充: none-2", errorMsg);
    }
}
