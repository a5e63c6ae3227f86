/*
 * Builds splash, native and reward ads from configs whose appStrategy orders the stages
 * differently. It checks which network shows, which error is reported, and that a malformed
 * strategy starts nothing.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.nativeUnified.YFNativeUnified;
import com.zenriria.ads.reward.YFRewardAd;
import com.zenriria.ads.splash.YFSplashAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * appStrategy: the stages run in its order, each handing over to the next when it has nothing.
 */
public class StrategyTest extends AdTestBase {

    @Test
    public void aFailedStageHandsOverToTheNextInTheStrategy() {
        // "2,0,1": the waterfall's TX has no fill, so the priority stage's KS shows, not bidding's ZY
        new YFSplashAd(ad("s-order"), activity, container, this);
        idle();
        assertEquals("KS", shown());
    }

    @Test
    public void afterTheLastStageTheLastFailureIsReported() throws InterruptedException {
        // "1,2,0": no bidders, the waterfall's TX fails, then the priority stage's TX
        new YFNativeUnified(ad("s-last"), activity, container, this);
        await("error");
        assertEquals(Arrays.asList("loaded", "error 5004"), events);
        // This is the message AdNetwork.load gives, with code 5004, when placement none-2 has no
        // line in fill.properties: the last stage's failure, not the first.
        assertEquals("TX 无广告填充: none-2", errorMsg);
    }

    @Test
    public void aStrategyWithoutThreePartsStartsNothing() {
        new YFRewardAd(ad("s-parts"), activity, this);
        idle();
        assertEquals(Collections.singletonList("loaded"), events);
        // The empty log means no ad was played.
        assertEquals(Collections.emptyList(), log());
    }
}
