/*
 * Plays a reward ad whose waterfall has two groups and checks that the second group's CSJ serves
 * it.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.reward.YFRewardAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The waterfall stage walks the entries of all third-stage groups in order.
 */
public class WaterfallTest extends AdTestBase {

    @Test
    public void entriesOfAllGroupsAreTriedInOrder() throws InterruptedException {
        // [[TX no fill], [CSJ, TX]]
        new YFRewardAd(ad("w-groups"), activity, this);
        await("close");
        assertEquals(Collections.singletonList("CSJ plays w-csj"), log());
        // The order is that of AdNetwork.play's callbacks: show, complete, reward, close.
        assertEquals(Arrays.asList("loaded", "exposure", "complete", "reward", "close"), events);
    }
}
