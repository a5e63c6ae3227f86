/*
 * Every ad test extends this class: setUp points the SDK at the test data and initialises it, each
 * test builds an ad with ad() and itself as the listener, drives the main looper with idle() or
 * await(), then checks events, shown() and log().
 */
package com.zenriria.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriria.AdConfig;
import com.zenriria.YFSdk;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFBannerAdListener;
import com.zenriria.listener.YFDrawAdListener;
import com.zenriria.listener.YFInterstitialAdListener;
import com.zenriria.listener.YFNativeAdListener;
import com.zenriria.listener.YFNativeUnifiedADListener;
import com.zenriria.listener.YFRewardAdListener;
import com.zenriria.listener.YFSplashAdListener;
import com.zenriria.views.DrawItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Set-up for the ad tests: the SDK initialised on src/test/data/ads, an activity and a
 * container, and this class as every format's listener, recording what it is told in events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase implements YFBannerAdListener, YFSplashAdListener, YFNativeAdListener,
        YFNativeUnifiedADListener, YFInterstitialAdListener, YFRewardAdListener, YFDrawAdListener {
    /**
     * Synchronized because callbacks can arrive on other threads; iterating it still needs its
     * lock, as await takes.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile for the same reason; holds only the latest message.
     */
    protected volatile String errorMsg;
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void setUp() {
        // Must be set before initSdk, so the SDK starts on the test data directory.
        System.setProperty("yf.stub.dir", "src/test/data/ads");
        YFSdk.initSdk(RuntimeEnvironment.getApplication(), new AdConfig.Builder().appId("test_app").build(),
                new YFSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        // Turns a failed init into a failed test instead of a silent setup.
                        throw new AssertionError(msg);
                    }

                    @Override
                    public void success() {
                    }
                });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        // Cleared so the directory setting does not leak into other tests in the same JVM.
        System.clearProperty("yf.stub.dir");
    }

    protected static YFAdBuilder ad(String adId) {
        return new YFAdBuilder.Builder().setAdId(adId).build();
    }

    /**
     * Runs every task already posted to Robolectric's main looper, where the ad chain moves from
     * one network to the next.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until an event starting with this name arrives (at most 5 s): the
     * waterfall goes on through it.
     */
    protected void await(String event) throws InterruptedException {
        // If nothing matches in time it just returns, and the test's own assertions then fail.
        long end = System.currentTimeMillis() + 5000;
        for (; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            // Iterating a synchronized list needs its lock, or a callback adding an event could
            // break the loop.
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(event)) {
                        return;
                    }
                }
            }
        }
    }

    /** The network names shown in the container. */
    protected String shown() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child is cast to TextView, so a child of any other view type fails the test
            // here.
            names.append(((TextView) container.getChildAt(i)).getText());
        }
        return names.toString();
    }

    /** What the ad networks logged: plays, wins and losses. */
    protected static List<String> log() {
        List<String> lines = new ArrayList<>();
        // Reads only the AdNetwork tag, in the order the lines were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdNetwork")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Override
    public void onError(AdError e) {
        errorMsg = e.getMsg();
        // Only the code goes into events; tests read the message from errorMsg.
        events.add("error " + e.getCode());
    }

    @Override
    public void onLoaded() {
        events.add("loaded");
    }

    @Override
    public void onLoaded(List<DrawItemView> ads) {
        // Records the first ad's network; an empty list would throw here.
        events.add("draw " + ads.get(0).adType);
    }

    @Override
    public void onExposure() {
        events.add("exposure");
    }

    @Override
    public void onClick() {
        events.add("click");
    }

    @Override
    public void onClose() {
        events.add("close");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        events.add("reward");
    }

    @Override
    public void onVideoComplete() {
        events.add("complete");
    }
}
