/*
 * Receives a load's outcome from NetworkAd.request: the price AdNetwork reported, or an AdError
 * built from its code and message.
 */
package com.zenriria.ads;

import com.zenriria.listener.AdError;

/**
 * An adapter's answer to a load: the ad's eCPM, or why there is no ad.
 */
public interface LoadCallback {
    void loadSuccess(int eCpm);

    void loadFailed(AdError error);
}
