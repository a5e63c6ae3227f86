package com.zenriria.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriria.AdConfig;
import com.zenriria.YFSdk;
import com.zenriria.ads.YFAdBuilder;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFBannerAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    private final List<String> calls = new ArrayList<>();
    private final YFBannerAdListener listener = new YFBannerAdListener() {
        @Override
        public void onError(AdError e) {
            calls.add("onError " + e.getMsg());
        }

        @Override
        public void onLoaded() {
            calls.add("onLoaded");
        }

        @Override
        public void onExposure() {
            calls.add("onExposure");
        }

        @Override
        public void onClick() {
            calls.add("onClick");
        }

        @Override
        public void onClose() {
            calls.add("onClose");
        }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        System.setProperty("yf.stub.dir", "src/test/data/adapters");
        YFSdk.initSdk(RuntimeEnvironment.getApplication(), new AdConfig.Builder().appId("adapters_app").build(),
                new YFSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        throw new AssertionError(msg);
                    }

                    @Override
                    public void success() {
                    }
                });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    @Test
    public void biddingShowsTheHighestBidderAndTellsTheLoser() {
        new YFBannerAd(new YFAdBuilder.Builder().setAdId("banner_bid").build(), activity, container, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("KS", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(List.of("onLoaded", "onExposure"), calls);
        assertTrue(ShadowLog.getLogsForTag("AdNetwork").stream()
                .anyMatch(log -> log.msg.equals("TX tx_banner lost to 500")));
    }

    @Test
    public void noFillAnywhereReportsTheLastNetworksError() {
        new YFBannerAd(new YFAdBuilder.Builder().setAdId("banner_empty").build(), activity, container, listener);

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onLoaded", "onError KS 无广告填充: ks_none"), calls);
    }
}
