/*
 * Builds a BannerAdView for each banner platform view Dart creates. It hands over the messenger
 * and Activity captured at registration instead of the context Flutter passes in.
 */
package com.zenriria.flutter_plugin.banner

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerAdViewFactory (
    private val messenger: BinaryMessenger,
    private val activity: Activity
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * args are creation params decoded by StandardMessageCodec. Null args fail the cast.
     */
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // Key and value types are not checked by this cast; BannerAdView's casts on single entries
        // decide whether the params fit.
        return BannerAdView(activity, messenger, args as Map<String, Any?>)
    }

}
