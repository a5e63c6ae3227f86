package com.zenriria.ads.draw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriria.AdConfig;
import com.zenriria.YFSdk;
import com.zenriria.ads.YFAdBuilder;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFDrawAdListener;
import com.zenriria.views.DrawItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawAdTest {
    private final List<DrawItemView> ads = new ArrayList<>();
    private final YFDrawAdListener listener = new YFDrawAdListener() {
        @Override
        public void onError(AdError e) {
            throw new AssertionError(e.getMsg());
        }

        @Override
        public void onLoaded(List<DrawItemView> loaded) {
            ads.addAll(loaded);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        System.setProperty("yf.stub.dir", "src/test/data/draw");
        YFSdk.initSdk(RuntimeEnvironment.getApplication(), new AdConfig.Builder().appId("draw_app").build(),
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
    }

    @Test
    public void loadsBindsAndPricesDrawAds() {
        YFDrawAdManager manager = manager("draw_priced");
        manager.loadAD(2);
        assertEquals(2, ads.size());

        FrameLayout frame = new FrameLayout(activity);
        manager.bindADToView(ads.get(0), frame);
        assertEquals("TX", ((TextView) frame.getChildAt(0)).getText().toString());
        assertEquals(500 * 80 / 100, manager.getECpm(ads.get(0)));

        YFDrawAdManager unpriced = manager("draw_unpriced");
        unpriced.loadAD(1);
        assertEquals(-1, unpriced.getECpm(ads.get(2)));
    }

    private YFDrawAdManager manager(String adId) {
        return new YFDrawAdManager(new YFAdBuilder.Builder().setAdId(adId).build(), activity, listener);
    }
}
