/*
 * Runs an interstitial ad and a draw ad against test configs and checks which network serves them.
 * The draw test changes the fill between its two loads to show where the second load begins.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.draw.YFDrawAdManager;
import com.zenriria.ads.interstitial.YFInterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * The priority stage: ascending priority, 0 left out; firstSS "1" carries the start over to
 * the next load.
 */
public class PriorityTest extends AdTestBase {
    /**
     * Gives each test a fresh folder, deleted afterwards, which holds the fill file for the second
     * load.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sourcesAreTriedInAscendingPriorityWithZeroLeftOut() {
        // TX 0 (filled, left out), KS 1 (no fill), ZY 2, MS 3
        new YFInterstitialAd(ad("p-order"), activity, this);
        assertEquals(Collections.singletonList("ZY plays p-zy"), log());
    }

    @Test
    public void firstSsOneStartsTheNextLoadWhereTheLastOneEnded() throws IOException {
        YFDrawAdManager draw = new YFDrawAdManager(ad("p-rotate"), activity, this);
        draw.loadAD(1); // TX (priority 1) has no fill, CSJ (2) loads
        Files.write(folder.newFile("fill.properties").toPath(), "d-tx=100\nd-csj=100\n".getBytes());
        // AdNetwork.load rereads fill.properties from this folder on every call, so only the
        // second load sees TX filled.
        System.setProperty("yf.stub.dir", folder.getRoot().getPath());
        draw.loadAD(1); // TX fills now, but the second load starts at CSJ
        assertEquals(Arrays.asList("draw CSJ", "draw CSJ"), events);
    }
}
