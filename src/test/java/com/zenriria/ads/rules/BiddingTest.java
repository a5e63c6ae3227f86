/*
 * Drives bidding through banner and native express spaces and reads the networks' log.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.banner.YFBannerAd;
import com.zenriria.ads.nativeExpress.YFNativeExpressAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The bidding stage: the highest price shows, the others hear of it, and a round closes only
 * at secondSize answers.
 */
public class BiddingTest extends AdTestBase {

    @Test
    public void highestPriceShowsAndLoadedLosersAreToldTheWinnersPrice() {
        // TX 300, KS 500, ZY 200, MS no fill
        new YFNativeExpressAd(ad("b-full"), activity, container, this);
        idle();
        assertEquals("KS", shown());
        // The winner's line comes first; MS, which did not fill, is told nothing, and only ZY's
        // line names the winner.
        assertEquals(Arrays.asList("KS b-ks won, second price 300", "ZY b-zy lost to 500 (KS)",
                "TX b-tx lost to 500"), log());
    }

    @Test
    public void aRoundWaitsForSecondSizeAnswers() {
        // secondSize 3 with two bidders
        new YFBannerAd(ad("b-wait"), activity, container, this);
        idle();
        assertEquals("", shown());
        // Only "loaded": the open round neither shows an ad nor ends in an error.
        assertEquals(Collections.singletonList("loaded"), events);
    }
}
