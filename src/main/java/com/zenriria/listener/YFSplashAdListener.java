/*
 * Splash listener type, adding no callbacks to YFAdListener's five.
 */
package com.zenriria.listener;

public interface YFSplashAdListener extends YFAdListener {
}
