/*
 * Builds a SplashAdView for each platform view Flutter requests, passing the stored activity and
 * messenger rather than the supplied context.
 */
package com.zenriria.flutter_plugin.splash

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class SplashAdViewFactory(
    private val messenger: BinaryMessenger,
    private val activity: Activity
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Args decoded by StandardMessageCodec must be a map, and a null or other value makes this
        // cast throw.
        val params = args as Map<String, Any?>
        return SplashAdView(activity, messenger, viewId, params)
    }
}
