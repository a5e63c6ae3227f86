/*
 * Banner listener; adds nothing to YFAdListener, so banners report only its five events.
 */
package com.zenriria.listener;

public interface YFBannerAdListener extends YFAdListener {
}
