/*
 * Covers per-network rules inside the mediation classes, using await where the waterfall runs on,
 * and idle or nothing where it ends at once.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.banner.YFBannerAd;
import com.zenriria.ads.interstitial.YFInterstitialAd;
import com.zenriria.ads.reward.YFRewardAd;
import com.zenriria.ads.splash.YFSplashAd;

import org.junit.Test;

import java.util.Collections;

/**
 * How the mediation classes treat particular networks: a TX that doesn't fill in the waterfall,
 * the TX price, the runner-up price a winning ZY is told, and ZY in the banner's priority list.
 */
public class NetworkHandlingTest extends AdTestBase {

    @Test
    public void bannerWaterfallPassesAnUnfilledTx() throws InterruptedException {
        new YFBannerAd(ad("m-banner-flow"), activity, container, this);
        // The waterfall goes past TX asynchronously, so the test waits for the exposure before
        // reading the container.
        await("exposure");
        assertEquals("CSJ", shown());
    }

    @Test
    public void interstitialWaterfallPassesAnUnfilledTx() throws InterruptedException {
        new YFInterstitialAd(ad("m-inter-flow"), activity, this);
        await("close");
        // TX logs nothing when it does not fill, so CSJ's play is the only line.
        assertEquals(Collections.singletonList("CSJ plays w-csj"), log());
    }

    @Test
    public void interstitialWaterfallTxRecordsItsPrice() throws InterruptedException {
        YFInterstitialAd interstitial = new YFInterstitialAd(ad("m-inter-price"), activity, this);
        await("close");
        // Price 500 at coefficients 80: 500 * 80 / 100 = 400.
        assertEquals(500 * 80 / 100, interstitial.getECpm());
    }

    @Test
    public void zyWinnerIsToldTheRunnerUpPrice() {
        new YFInterstitialAd(ad("m-zy-inter"), activity, this);
        new YFSplashAd(ad("m-zy-splash"), activity, container, this);
        new YFRewardAd(ad("m-zy-reward"), activity, this);
        // One run of the looper settles all three ads, and each logs the same ZY win line.
        idle();
        assertEquals(3, Collections.frequency(log(), "ZY z-zy won, second price 300"));
    }

    @Test
    public void bannerPriorityLoadsZy() {
        new YFBannerAd(ad("m-banner-zy"), activity, container, this);
        // No idle(): the banner's priority stage shows ZY within the constructor.
        assertEquals("ZY", shown());
    }
}
