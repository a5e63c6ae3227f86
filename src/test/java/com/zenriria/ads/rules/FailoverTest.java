/*
 * Runs each of seven formats through two broken configs in a loop, reusing one activity and
 * container, and waits for the final error of each run.
 */
package com.zenriria.ads.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenriria.ads.AdTestBase;
import com.zenriria.ads.banner.YFBannerAd;
import com.zenriria.ads.draw.YFDrawAdManager;
import com.zenriria.ads.interstitial.YFInterstitialAd;
import com.zenriria.ads.nativeExpress.YFNativeExpressAd;
import com.zenriria.ads.nativeUnified.YFNativeUnified;
import com.zenriria.ads.reward.YFRewardAd;
import com.zenriria.ads.splash.YFSplashAd;
import com.zenriria.listener.AdError;

import org.junit.Test;

/**
 * What a stage meets that it can't load (a source with no loader, an empty list) ends the entry
 * or the stage like a failure, in every format, and the chain goes on on the main thread.
 */
public class FailoverTest extends AdTestBase {
    /**
     * Each key picks a case in start and names the ad ids skip-<key> and empty-<key>.
     */
    private static final String[] FORMATS = {"banner", "inter", "splash", "reward", "express", "unified", "draw"};
    /**
     * Volatile because onError may be called off the test thread, which is exactly what it
     * detects.
     */
    private volatile boolean errorOnMain;

    @Override
    public void onError(AdError e) {
        // Captured before super records the event, so the flag is set by the time await sees
        // "error".
        errorOnMain = Looper.myLooper() == Looper.getMainLooper();
        super.onError(e);
    }

    @Test
    public void sourcesWithNoLoaderAreSkippedAndTheEndIsReportedOnTheMainThread() throws InterruptedException {
        // priority [BD or SIGMOB] where given, then waterfall [no loader, TX no fill], then no bidders
        for (String format : FORMATS) {
            // Cleared per format so the last event read below belongs to this format's run.
            events.clear();
            errorOnMain = false;
            start(format, "skip-" + format);
            await("error");
            // 5004 comes from the last source tried: TX's no-fill message, not the skipped
            // source's.
            assertEquals(format, "error 5004", events.get(events.size() - 1));
            assertEquals(format, "TX 无广告填充: none-1", errorMsg);
            assertTrue(format, errorOnMain);
        }
    }

    @Test
    public void emptyStagesHandOverToTheNext() throws InterruptedException {
        // "0,2,1": every priority 0, a waterfall group with no infos, no bidders
        for (String format : FORMATS) {
            events.clear();
            start(format, "empty-" + format);
            await("error");
            // 1001 when all three stages had nothing to load, rather than a network's 5004.
            assertEquals(format, "error 1001", events.get(events.size() - 1));
        }
    }

    private void start(String format, String adId) {
        switch (format) {
            case "banner":
                new YFBannerAd(ad(adId), activity, container, this);
                break;
            case "inter":
                new YFInterstitialAd(ad(adId), activity, this);
                break;
            case "splash":
                new YFSplashAd(ad(adId), activity, container, this);
                break;
            case "reward":
                new YFRewardAd(ad(adId), activity, this);
                break;
            case "express":
                new YFNativeExpressAd(ad(adId), activity, container, this);
                break;
            case "unified":
                new YFNativeUnified(ad(adId), activity, container, this);
                break;
            default:
                // A draw manager only checks its config when built; loadAD(1) starts the load.
                new YFDrawAdManager(ad(adId), activity, this).loadAD(1);
        }
    }
}
