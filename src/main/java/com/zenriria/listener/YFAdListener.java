/*
 * The base callbacks every format's listener extends; onLoaded can come before an onError when no
 * network fills.
 */
package com.zenriria.listener;

/**
 * What every ad format tells the app: its config was read, the ad was shown, clicked or closed,
 * or there is no ad.
 */
public interface YFAdListener {
    void onError(AdError e);

    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();
}
