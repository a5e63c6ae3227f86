/*
 * Listener type for unified native ads, with only YFAdListener's callbacks.
 */
package com.zenriria.listener;

public interface YFNativeUnifiedADListener extends YFAdListener {
}
