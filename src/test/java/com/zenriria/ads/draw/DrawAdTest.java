/*
 * Checks that draw ads load, bind into a frame and are priced by coefficients, and that an
 * unpriced space reports -1.
 */
package com.zenriria.ads.draw;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenriria.ads.AdTestBase;
import com.zenriria.views.DrawItemView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DrawAdTest extends AdTestBase {
    private final List<DrawItemView> ads = new ArrayList<>();

    @Override
    public void onLoaded(List<DrawItemView> loaded) {
        // Collects the ads instead of recording an event, and keeps them across both managers
        // below.
        ads.addAll(loaded);
    }

    @Test
    public void loadsBindsAndPricesDrawAds() {
        YFDrawAdManager manager = new YFDrawAdManager(ad("draw_priced"), activity, this);
        manager.loadAD(2);
        assertEquals(2, ads.size());

        FrameLayout frame = new FrameLayout(activity);
        manager.bindADToView(ads.get(0), frame);
        assertEquals("TX", ((TextView) frame.getChildAt(0)).getText().toString());
        assertEquals(500 * 80 / 100, manager.getECpm(ads.get(0)));

        YFDrawAdManager unpriced = new YFDrawAdManager(ad("draw_unpriced"), activity, this);
        unpriced.loadAD(1);
        // ads already holds the two priced ads, so the unpriced one is at index 2.
        assertEquals(-1, unpriced.getECpm(ads.get(2)));
    }
}
