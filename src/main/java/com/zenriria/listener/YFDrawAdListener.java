/*
 * Unlike the other formats, draw ads report only two outcomes: an error, or a list of loaded ads.
 */
package com.zenriria.listener;

import com.zenriria.views.DrawItemView;

import java.util.List;

/**
 * Draw ads are handed to the app as DrawItemViews, which it binds with
 * YFDrawAdManager.bindADToView.
 */
public interface YFDrawAdListener {
    void onError(AdError e);

    void onLoaded(List<DrawItemView> ads);
}
