/*
 * Listener type for native ads, declaring nothing beyond YFAdListener's callbacks.
 */
package com.zenriria.listener;

public interface YFNativeAdListener extends YFAdListener {
}
