/*
 * Adapters that take one call it right after showing, passing the price from their last load.
 */
package com.zenriria.ads;

/**
 * Told the ad's eCPM once an adapter has shown it.
 */
public interface ShowCallback {
    void showSuccess(int eCpm);
}
