/*
 * Interstitial listener with exactly YFAdListener's five callbacks and nothing of its own.
 */
package com.zenriria.listener;

public interface YFInterstitialAdListener extends YFAdListener {
}
